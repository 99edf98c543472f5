/*
 * Shows the wallet balance and its recent changes, with links to the top-up screen and the full
 * bill list. Every onStart, including returns from those screens, fetches the wallet from
 * MeRestService. It then prints the balance with two decimals and swaps the change logs into
 * listForAdapter. The list adapter reads that field on each call and formats each change by its
 * sign.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.me.model.MeWallet;
import com.teldania.golf.me.model.WalletChangeLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.CallBackExtension;

/**
 * 【我的】-钱包余额
 */
public class MeWalletActivity extends Activity {

    protected final String TAG = getClass().getSimpleName();

    protected MeRestService meRestService;
    protected NavigationHeaderBar navigationHeaderBar;
    protected TextView textViewBalance;
    protected TextView textViewPay;
    protected TextView textViewLogsMore;
    protected ScrollView scrollView;
    protected ListView listView;
    public static final int REQUESTCODE_MEWALLETPAYACTIVITY = 101;
    protected List<WalletChangeLog> listForAdapter = new ArrayList<>();
    /**
     * The adapter reads the listForAdapter field on every call instead of keeping its own list, so
     * the reassignment in onStart shows after notifyDataSetChanged. A null log list shows as an
     * empty list.
     */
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
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(MeWalletActivity.this.getActivity(), R.layout.me_listadapter_walletbilllist, null);
            }
            SimpleDraweeView imageViewIcon = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
            TextView textViewName = (TextView) convertView.findViewById(R.id.textview_1);
            TextView textViewDate = (TextView) convertView.findViewById(R.id.textview_2);
            TextView textViewCost = (TextView) convertView.findViewById(R.id.textview_3);

            WalletChangeLog log = listForAdapter.get(position);
            textViewName.setText(log.getMemo());
            textViewDate.setText(log.getCreateTime());
            // The sign picks the icon, prefix and colour. 12.5 shows "+12.50" in dark green with
            // the plus icon, -3 shows "-3.00" in orange with the minus icon, and 0 shows "0.00"
            // with the minus styling. "%.2f" uses the device locale's decimal separator.
            double doubleCost = log.getChangeCost();
            imageViewIcon.setImageResource(doubleCost > 0 ? R.drawable.money_plus : R.drawable.money_minus);
            String strCost;
            if (doubleCost > 0) {
                strCost = "+" + String.format("%.2f", doubleCost);
            } else {
                strCost = String.format("%.2f", doubleCost);
            }
            textViewCost.setText(strCost);
            textViewCost.setTextColor(getResources().getColor(doubleCost > 0 ? R.color.theme_dark_green : R.color.theme_orange));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_wallet);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        textViewBalance = (TextView) findViewById(R.id.textview_1);
        textViewPay = (TextView) findViewById(R.id.textview_2);
        textViewLogsMore = (TextView) findViewById(R.id.textview_3);
        listView = (ListView) findViewById(R.id.listview);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                MeWalletActivity.this.finish();
            }
        });
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MeWalletPayActivity.class);
                // The request code lets onActivityResult tell the top-up result apart. The balance
                // itself refreshes through onStart when this screen comes back.
                startActivityForResult(i, REQUESTCODE_MEWALLETPAYACTIVITY);
            }
        });
        textViewLogsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MeWalletBillListActivity.class));
            }
        });

        meRestService = RestServiceBuilder.build(getActivity(), MeRestService.class);
        listView.setAdapter(adapter);
        scrollView.smoothScrollTo(0, 45);
    }

    /**
     * 每次进入页面时加载钱包数据
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from top-up or the bill list reloads the balance and
        // logs.
        meRestService.getMeWallet(new CallBackExtension<RestServiceResponser<MeWallet>>() {
            @Override
            public void callback(RestServiceResponser<MeWallet> responser) {
                // The result is used only when lookingForSomethingHappened returns false;
                // otherwise the previous balance and list stay on screen.
                if (!Quicker.lookingForSomethingHappened(responser, MeWalletActivity.this.getActivity())) {
                    MeWallet wallet = responser.getResult();
                    textViewBalance.setText(String.format("%.2f", wallet.getBalance()));
                    // Replaces the list reference instead of copying into it, so the adapter then
                    // shows exactly the server's list.
                    listForAdapter = wallet.getWalletChangeLogs();
                    adapter.notifyDataSetChanged();
                    Quicker.setViewGroupAutoHeight(listView);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started by onPageStart in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Nothing is done with the top-up result here; the refreshed balance comes from onStart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Lets the anonymous classes reach the activity as a context.
     */
    protected Activity getActivity() {
        return MeWalletActivity.this;
    }
}
