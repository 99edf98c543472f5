/*
 * Lists the user's booking orders in pages of 10 with pull-to-refresh. onStart loads the first
 * page behind a waiting dialog and replaces the list. Pulling down reloads page 1 and also
 * replaces the list, while pulling up works out the next page from how many orders are held and
 * appends it. handleResponser merges every result into listForAdaptor and turns pull-up on only
 * after a full page, because a short page means nothing is left. Tapping a row opens
 * BookingOrderDetailActivity for that order.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.booking.model.OrderStatus;
import com.cybenia.teldania.booking.restservice.BookingRestService;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.CallBackExtension;

@Deprecated
public class BookingOrderListActivity extends Activity {

    protected NavigationHeaderBar    navigationHeaderBar;
    protected PullToRefreshListView  pullToRefreshListView;
    protected BookingRestService     bookingRestService;
    /**
     * The adapter's backing list; only handleResponser changes it, and it must call
     * notifyDataSetChanged afterwards.
     */
    protected List<BookingOrder>     listForAdaptor = new ArrayList<BookingOrder>();
    protected BaseAdapter            adapter        = new BaseAdapter() {

        @Override
        public int getCount() {
            return listForAdaptor.size();
        }

        @Override
        public BookingOrder getItem(int position) {
            return listForAdaptor.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The order id doubles as the row id, and the item click listener relies on that to
            // pass it to the detail screen.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view, and every text and background
            // below is set again so a reused row shows nothing from its previous order.
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.booking_listadapter_item2, null);
            }
            TextView textViewCourseName = (TextView) convertView.findViewById(R.id.textview_1);
            TextView textViewPayment = (TextView) convertView.findViewById(R.id.textview_2);
            TextView textViewTeeTime = (TextView) convertView.findViewById(R.id.textview_3);
            TextView textViewPlayerCount = (TextView) convertView.findViewById(R.id.textview_4);
            TextView textViewPrice = (TextView) convertView.findViewById(R.id.textview_5);
            TextView textViewOrderStatus = (TextView) convertView.findViewById(R.id.textview_6);
            BookingOrder o = getItem(position);
            textViewCourseName.setText(o.getCourse()
                                                      .getCourseName());
            textViewPayment.setText(BookingHelper.getPayment(o.getSettlement()));
            textViewTeeTime.setText(o.getTeeTime());
            textViewPlayerCount.setText(o.getPlayerNo() + "人");
            textViewPrice.setText(BookingHelper.getPrice(o.getAmount()));
            textViewOrderStatus.setText(BookingHelper.getOrderStatusString(o.getStatus()));
            setOrderStatusBackground(textViewOrderStatus, o.getStatus());
            return convertView;
        }

        // Orange marks orders awaiting confirmation, red marks refund requests, grey marks
        // cancellations, and green marks confirmed, paid, finished and refunded orders.
        protected void setOrderStatusBackground(TextView textView, OrderStatus orderStatus) {
            int resId = 0;
            switch (orderStatus) {
                case WAIT_CONFIRM:
                    resId = R.drawable.orderstatus_bg_orange;
                    break;
                case CONFIRMED:
                    resId = R.drawable.orderstatus_bg_green;
                    break;
                case PAYED:
                    resId = R.drawable.orderstatus_bg_green;
                    break;
                case FINISH:
                    resId = R.drawable.orderstatus_bg_green;
                    break;
                case CANCELED:
                    resId = R.drawable.orderstatus_bg_grey;
                    break;
                case APPLY_REFUND:
                    resId = R.drawable.orderstatus_bg_red;
                    break;
                case FINISH_REFUND:
                    resId = R.drawable.orderstatus_bg_green;
                    break;
                default:
                    break;
            }
            // An unlisted status leaves resId at 0, and passing 0 to setBackgroundResource removes
            // the background.
            textView.setBackgroundResource(resId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingRestService = RestServiceBuilder.build(this, BookingRestService.class);
        setContentView(R.layout.booking_activity_orderlist);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookingOrderDetailActivity.class);
                // Cast to int because the detail screen reads the id with getIntExtra under
                // "data".
                intent.putExtra("data", (int) id);
                startActivity(intent);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always fetches page 1 and clears the list first, so it behaves like
                // a fresh load without the waiting dialog.
                pullToLoadBookingOrderList(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The tag holds the page size set in onCreate. The next page is the number of
                // full pages already held plus one, so 1 when fewer than a full page is loaded. With
                // limit 10, 10 orders held give page 2 and 25 orders give page 3.
                int limit = (Integer) pullToRefreshListView.getTag();
                int page = listForAdaptor.size() / limit + 1;
                pullToLoadBookingOrderList(page, false);
            }

        });
        // the page size is kept in the list view's tag
        pullToRefreshListView.setTag(10);
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from a detail screen reloads
        // page 1 and drops any further pages that were appended.
        loadBookingOrderList();
    }

    /**
     * Only the first load shows a waiting dialog; pull loads rely on the list's own refresh
     * indicator.
     */
    protected void loadBookingOrderList() {
        int limit = (Integer) pullToRefreshListView.getTag();
        final Dialog dialog = Quicker.showWaitingDialog(this);
        bookingRestService.getBookingOrderList(1,
                                               limit,
                                               new CallBackExtension<RestServiceResponser<List<BookingOrder>>>() {

                                                   @Override
                                                   public void callback(RestServiceResponser<List<BookingOrder>> responser) {
                                                       dialog.dismiss();
                                                       if (Quicker.lookingForSomethingHappened(responser,
                                                                                               getActivity())) {
                                                           return;
                                                       }
                                                       handleResponser(responser, true);
                                                   }
                                               });
    }

    protected void pullToLoadBookingOrderList(int page, final boolean clean) {
        int limit = (Integer) pullToRefreshListView.getTag();
        bookingRestService.getBookingOrderList(page,
                                               limit,
                                               new CallBackExtension<RestServiceResponser<List<BookingOrder>>>() {

                                                   @Override
                                                   public void callback(RestServiceResponser<List<BookingOrder>> responser) {
                                                       // The refresh indicator is stopped before the
                                                       // failure check so that it stops on failure as well.
                                                       pullToRefreshListView.onRefreshComplete();
                                                       if (Quicker.lookingForSomethingHappened(responser,
                                                                                               getActivity())) {
                                                           return;
                                                       }
                                                       handleResponser(responser, clean);
                                                   }
                                               });
    }

    protected void handleResponser(RestServiceResponser<List<BookingOrder>> responser,
            boolean clean) {
        // Clearing happens before the result is checked, so a replacing load that brings back no
        // list leaves the list empty.
        if (clean) {
            listForAdaptor.clear();
            adapter.notifyDataSetChanged();
        }
        // With no list returned only pull-down stays enabled, and the list and label are left
        // untouched.
        if (responser.getResult() == null) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else {
            int limit = (Integer) pullToRefreshListView.getTag();
            // A page shorter than the limit is taken as the last one. With a limit of 10, a page
            // of 7 orders leaves only pull-down, while a page of 10 enables BOTH so that pull-up
            // can ask for the next page.
            if (responser.getResult()
                               .size() < limit) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listForAdaptor.addAll(responser.getResult());
            adapter.notifyDataSetChanged();
            // The last-updated label, showing the current time as HH:mm, changes only when a list
            // came back.
            String info = String.format("上次更新时间:%s",
                                        new SimpleDateFormat("HH:mm").format(new Date()));
            pullToRefreshListView.getLoadingLayoutProxy()
                                         .setLastUpdatedLabel(info);
        }
    }

    protected Activity getActivity() {
        return this;
    }
}
