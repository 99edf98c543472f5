/*
 * Shows the user's wallet change records as a pull-to-refresh list, loaded page by page from
 * MeRestService. The page size is kept in the list view's tag, set to 10 in onCreate, and every
 * loader reads it back, so that setTag must run before onStart starts the first load. Each load
 * ends in handleResponser, which either replaces or extends listForAdapter. It then switches the
 * list's pull mode so that pull-up is offered only while the last page came back full.
 */
package com.teldania.golf.me;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.me.model.WalletChangeLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.CallBackExtension;

/**
 * 钱包变化列表
 */
public class MeWalletBillListActivity extends BaseActivity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected PullToRefreshListView pullToRefreshListView;
    protected MeRestService meRestService;

    /**
     * Backing list shared by the adapter and the loaders; only handleResponser changes it, and
     * each change is followed by notifyDataSetChanged.
     */
    protected List<WalletChangeLog> listForAdapter = new ArrayList<>();
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapter != null ? listForAdapter.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listForAdapter != null ? listForAdapter.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list view recycles rows, so the layout is inflated only when no old row is
            // passed in, and every view is then filled again for the current record.
            if (convertView == null) convertView = View.inflate(getActivity(), R.layout.me_listadapter_walletbilllist, null);
            TextView textViewName = (TextView) convertView.findViewById(R.id.textview_1);
            TextView textViewDate = (TextView) convertView.findViewById(R.id.textview_2);
            TextView textViewCost = (TextView) convertView.findViewById(R.id.textview_3);
            ImageView imageViewIcon = (ImageView) convertView.findViewById(R.id.imageview_1);

            WalletChangeLog log = listForAdapter.get(position);
            textViewName.setText(log.getMemo());
            textViewDate.setText(log.getCreateTime());
            double doubleCost = log.getChangeCost();
            // Positive amounts get an explicit plus sign, while zero and negative values keep the
            // formatted number as is: 12.5 gives "+12.50", -3 gives "-3.00" and 0 gives "0.00".
            String strCost = (doubleCost > 0 ? "+" + String.format("%.2f", doubleCost) : "" + String.format("%.2f", doubleCost));
            // The icon and the color use the same test, so a zero change is drawn with the minus
            // icon and orange text, like a debit.
            imageViewIcon.setImageResource(doubleCost > 0 ? R.drawable.money_plus : R.drawable.money_minus);
            textViewCost.setText(strCost);
            textViewCost.setTextColor(getResources().getColor(doubleCost > 0 ? R.color.theme_dark_green : R.color.theme_orange));
            return convertView;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_activity_wallet_billlist);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always requests page 1, and the current rows are cleared once that
                // reply arrives.
                pullToLoadWalletChangeLogs(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int limit = (Integer) pullToRefreshListView.getTag();
                int nextPage = 1;
                // Counts the pages already held, rounding a partial page up, then asks for the one
                // after it: with limit 10 and 20 rows the count is 2, so page 3 is requested. With
                // fewer rows than limit the count stays 1 and page 2 is requested.
                if (listForAdapter.size() >= limit) nextPage = listForAdapter.size() / limit + (listForAdapter.size() % limit == 0 ? 0 : 1);
                nextPage += 1;
                pullToLoadWalletChangeLogs(nextPage, false);
            }
        });
        // Page size read back by the refresh listener and by both loaders; each reader casts the
        // tag, so it must stay an Integer.
        pullToRefreshListView.setTag(10);

        meRestService = RestServiceBuilder.build(getActivity(), MeRestService.class);
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen reloads page 1 and replaces whatever
        // was shown.
        loadWalletChangeLogs();
    }

    protected void loadWalletChangeLogs() {
        int limit = (Integer) pullToRefreshListView.getTag();
        // The blocking wait dialog is used only for this load; pull loads rely on the list's own
        // refresh indicator.
        final Dialog dialog = Quicker.showWaitingDialog(getActivity());
        meRestService.getMeWalletChangeLogs(1, limit, new CallBackExtension<RestServiceResponser<List<WalletChangeLog>>>() {
            @Override
            public void callback(RestServiceResponser<List<WalletChangeLog>> result) {
                // The dialog is dismissed before the result is checked, so it closes whatever the
                // outcome.
                dialog.dismiss();
                if (!Quicker.lookingForSomethingHappened(result, getActivity())) handleResponser(result, true);
            }
        });
    }

    protected void pullToLoadWalletChangeLogs(int page, final boolean clean) {
        int limit = (Integer) pullToRefreshListView.getTag();
        meRestService.getMeWalletChangeLogs(page, limit, new CallBackExtension<RestServiceResponser<List<WalletChangeLog>>>() {
            @Override
            public void callback(RestServiceResponser<List<WalletChangeLog>> result) {
                // The refresh animation is ended before the result is checked, so it stops even
                // when handleResponser is skipped.
                pullToRefreshListView.onRefreshComplete();
                if (!Quicker.lookingForSomethingHappened(result, getActivity())) handleResponser(result, clean);
            }
        });
    }

    /**
     * clean set to true means the reply is page 1 and replaces the list; false appends it after
     * the rows already held.
     */
    protected void handleResponser(RestServiceResponser<List<WalletChangeLog>> result, boolean clean) {
        if (clean) listForAdapter.clear();
        if (result.getResult() == null) {
            // A null result leaves only pull-down enabled; when clean is set, the list is now
            // empty.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.notifyDataSetChanged();
        } else {
            int limit = (Integer) pullToRefreshListView.getTag();
            // A page shorter than limit is taken as the last one, so pull-up is turned off; a full
            // page of 10 keeps both directions so the next page can be pulled.
            if (result.getResult().size() < limit) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listForAdapter.addAll(result.getResult());
            adapter.notifyDataSetChanged();

            // The last-updated label changes only when a non-null page arrives, and it shows the
            // device's current hour and minute.
            String mask = String.format("上次更新时间:%s", new SimpleDateFormat("HH:mm").format(new Date()));
            pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(mask);
        }
    }
}
