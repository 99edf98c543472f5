/*
 * Shows the user's orders in three swipeable tabs (all, in progress, finished), each a
 * pull-to-refresh list backed by its own ListAdapter. The pager builds each page lazily, stores a
 * page size of 10 in the view tag and loads page one behind a waiting dialog. Later reloads come
 * from pull-down, pull-up, page selection and onStart, all through pullToLoadOrderList. Both load
 * paths end in handleResponser, which clears or appends the adapter's list and switches the pull
 * mode depending on whether a full page came back. Tapping a course booking opens its detail
 * screen.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.activity.BookingOrderDetailActivity;
import com.cybenia.teldania.booking.model.OrderStatus;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.me.model.MeOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit.CallBackExtension;

/**
 * 【我的】-订单列表
 */
public class MeOrderListActivity extends Activity {

    /**
     * Used as the page name for Umeng page timing in onResume and onPause.
     */
    protected final String TAG = getClass().getSimpleName();

    protected NavigationHeaderBar navigationHeaderBar;
    protected ViewPagerIndicator pagerIndicator;
    protected ViewPager viewPager;
    protected MeRestService meRestService;
    /**
     * Pages are added in the order the pager creates them, and onPageSelected looks them up by
     * pager position. That works only while creation order matches position and no page is
     * destroyed and re-added.
     */
    protected List<PullToRefreshListView> collectList = new ArrayList<>();
    protected PullToRefreshListView curListView;

    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Fixed at three to match the three tab titles set in onCreate and the positions 0 to
            // 2 handled by getQueryType.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) View.inflate(getActivity(), R.layout.layout_ptrlistview_in_viewpager, null);
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down always asks for page 1 and clears the list first.
                    pullToLoadOrderList(1, true, refreshView);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page size stored on the view by instantiateItem below.
                    int limit = (int) refreshView.getTag();
                    int page = 1;
                    // The list view wraps the adapter in a HeaderViewListAdapter because of its
                    // header row, so the ListAdapter is unwrapped to count the loaded orders.
                    ListAdapter wrappedAdapter = (ListAdapter) ((HeaderViewListAdapter) refreshView.getRefreshableView().getAdapter()).getWrappedAdapter();
                    // Works out how many pages are loaded and requests the next one. With limit 10
                    // and 20 loaded orders, page becomes 2 and page 3 is requested. With fewer
                    // than 10 loaded, page stays 1 and page 2 is requested.
                    if (wrappedAdapter.getListForAdapter().size() >= limit) {
                        page = wrappedAdapter.getListForAdapter().size() / limit;
                        if (wrappedAdapter.getListForAdapter().size() % limit != 0) {
                            page = page + 1;
                        }
                    }
                    pullToLoadOrderList(page + 1, false, refreshView);
                }
            });
            pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListAdapter wrappedAdapter = (ListAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
                    MeOrder.OrderType orderType = wrappedAdapter.getItem(position - 1).getOrderType();//Note:index-1:headerview
                    switch (orderType) {
                        case COURSEBOOK:
                            Intent i = new Intent(getActivity(), BookingOrderDetailActivity.class);
                            // The id comes from ListAdapter.getItemId, which is the order's entity
                            // id, narrowed to int for the detail screen's "data" extra.
                            i.putExtra("data", Long.valueOf(id).intValue());
                            startActivity(i);
                            break;
                        // Hotel orders open nothing, so taps on them have no effect.
                        case HOTEL:
                            break;
                    }
                }
            });
            pullToRefreshListView.setTag(10);//Note:pageLimit=10
            pullToRefreshListView.setAdapter(new ListAdapter());
            collectList.add(pullToRefreshListView);
            container.addView(pullToRefreshListView);
            // The first load uses this page's own position rather than the pager's current item,
            // so each page fills with its own tab's orders as it is created.
            loadOrderList(pullToRefreshListView, position);
            return pullToRefreshListView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_orderlist);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        pagerIndicator = (ViewPagerIndicator) findViewById(R.id.pagerIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                MeOrderListActivity.this.finish();
            }
        });
        viewPager.addOnPageChangeListener(changeListener);

        meRestService = RestServiceBuilder.build(getActivity(), MeRestService.class);
        pagerIndicator.setVisibleTabCount(3);
        // With three pages, a limit of 2 keeps every page attached, so swiping back does not
        // destroy and re-create a page.
        viewPager.setOffscreenPageLimit(2);
        TextView comp1 = new TextView(getActivity());
        comp1.setBackgroundColor(Color.WHITE);
        // Title order matches getQueryType: position 0 is all, 1 is unfinished and 2 is finished.
        pagerIndicator.setTabItemTitles(Arrays.asList("全部", "进行中", "已完成"), comp1);
        viewPager.setAdapter(pagerAdapter);
        pagerIndicator.setViewPager(viewPager, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume started with onPageStart.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    protected void loadOrderList(PullToRefreshBase<ListView> refreshView, int position) {
        final PullToRefreshBase<ListView> ptlView = refreshView;
        final int limit = (int) refreshView.getTag();
        // The blocking dialog is shown only for this first load; pull reloads use the list's own
        // refresh indicator. The dialog is dismissed before the response is checked, so it closes
        // on failure too.
        final Dialog loadingDialog = Quicker.showWaitingDialog(this);
        Integer page = 1;
        MeRestService.QueryType queryType = getQueryType(position);
        meRestService.getMeOrderList(page, limit, queryType, new CallBackExtension<RestServiceResponser<List<MeOrder>>>() {
            @Override
            public void callback(RestServiceResponser<List<MeOrder>> responser) {
                loadingDialog.dismiss();
                // The response is applied only when lookingForSomethingHappened returns false;
                // otherwise the list keeps its current content.
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    handleResponser(responser, true, ptlView);
                }
            }
        });
    }

    /**
     * The clean flag decides whether the list is emptied before the new result is added.
     */
    protected void pullToLoadOrderList(int page, boolean clean, PullToRefreshBase<ListView> refreshView) {
        final PullToRefreshBase<ListView> ptlView = refreshView;
        final int limit = (int) refreshView.getTag();
        final boolean finalClean = clean;
        // The query type comes from the pager's current page, not from the position of
        // refreshView.
        MeRestService.QueryType queryType = getQueryType(viewPager.getCurrentItem());
        meRestService.getMeOrderList(page, limit, queryType, new CallBackExtension<RestServiceResponser<List<MeOrder>>>() {
            @Override
            public void callback(RestServiceResponser<List<MeOrder>> responser) {
                // Stops the refresh animation before the response is checked, so the spinner ends
                // even when the response is rejected.
                ptlView.onRefreshComplete();
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    handleResponser(responser, finalClean, ptlView);
                }
            }
        });
    }

    protected void handleResponser(RestServiceResponser<List<MeOrder>> responser, boolean clean, PullToRefreshBase<ListView> refreshView) {
        ListAdapter wrappedAdapter = (ListAdapter) ((HeaderViewListAdapter) refreshView.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The list is cleared before the null check, so a cleaning load that returns a null result
        // leaves the list empty.
        if (clean) {
            wrappedAdapter.getListForAdapter().clear();
        }
        // Pull-up stays enabled only after a full page. With limit 10, ten results give BOTH,
        // while seven results or a null result give PULL_FROM_START, which blocks further page
        // requests until a pull-down.
        if (responser.getResult() == null) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            int limit = (int) refreshView.getTag();
            if (responser.getResult().size() < limit) {
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            wrappedAdapter.getListForAdapter().addAll(responser.getResult());
        }
        wrappedAdapter.notifyDataSetChanged();
        // The label shows the device's local time of this response as hours and minutes.
        String sdf = String.format("上次更新时间:%s", new SimpleDateFormat("HH:mm").format(new Date()));
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(sdf);
    }

    /**
     * 订单查询类型,根据viewpager的不同面对应不同类型
     */
    protected MeRestService.QueryType getQueryType(int position) {
        MeRestService.QueryType queryType;
        // Any position other than 1 or 2 falls back to ALL.
        switch (position) {
            case 1:
                queryType = MeRestService.QueryType.UNFINISH;
                break;
            case 2:
                queryType = MeRestService.QueryType.FINISH;
                break;
            default:
                queryType = MeRestService.QueryType.ALL;
        }
        return queryType;
    }

    /**
     * 回到页面时刷新当前页的数据,首次加载由viewpager创建页面时负责
     */
    @Override
    protected void onStart() {
        super.onStart();
        // collectList stays empty until the pager creates its pages, so the first start skips this
        // and the first load comes from instantiateItem. Later starts reload the current page by
        // calling onPageSelected directly.
        if (collectList.size() > 0 && changeListener != null) {
            changeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    protected ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every selection refetches page 1 of the chosen tab and clears its list.
            curListView = collectList.get(position);
            pullToLoadOrderList(1, true, curListView);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * One adapter per page. handleResponser changes its list in place and never replaces it.
     */
    protected class ListAdapter extends BaseAdapter {
        protected List<MeOrder> listForAdapter = new ArrayList<>();

        @Override
        public int getCount() {
            return listForAdapter.size();
        }

        @Override
        public MeOrder getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The entity id becomes the id passed to onItemClick.
            return getItem(position).getEntityId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. Icon, title and status are set only for the two order types handled
            // below, while description, time, amount and price are set on every call.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.me_listadapter_order_item, null);
            }
            ImageView imageViewIcon = (ImageView) convertView.findViewById(R.id.imageview_1);
            TextView textViewTitle = (TextView) convertView.findViewById(R.id.textview_1);
            TextView textViewDesc = (TextView) convertView.findViewById(R.id.textview_2);
            TextView textViewTime = (TextView) convertView.findViewById(R.id.textview_4);
            TextView textViewAmount = (TextView) convertView.findViewById(R.id.textview_5);
            TextView textViewStatus = (TextView) convertView.findViewById(R.id.textview_6);
            TextView textViewPrice = (TextView) convertView.findViewById(R.id.textview_7);

            MeOrder order = listForAdapter.get(position);
            MeOrder.OrderType orderType = order.getOrderType();
            if (orderType == MeOrder.OrderType.COURSEBOOK) {
                imageViewIcon.setImageResource(R.drawable.flag);
                textViewTitle.setText("球场预订");
                // The order's status is turned into an OrderStatus, which BookingHelper maps to
                // both the label and its colour.
                textViewStatus.setText(BookingHelper.getOrderStatusString(OrderStatus.valueOf(order.getStatus())));
                textViewStatus.setTextColor(BookingHelper.getOrderStatusColor(MeOrderListActivity.this.getActivity(), OrderStatus.valueOf(order.getStatus())));
            } else if (orderType == MeOrder.OrderType.HOTEL) {
                imageViewIcon.setImageResource(R.drawable.hotel);
                textViewTitle.setText("酒店预订");
                textViewStatus.setText(BookingHelper.getOrderStatusString(OrderStatus.valueOf(order.getStatus())));
                textViewStatus.setTextColor(BookingHelper.getOrderStatusColor(MeOrderListActivity.this.getActivity(), OrderStatus.valueOf(order.getStatus())));
            }
            textViewDesc.setText(order.getOrderDesc());
            textViewTime.setText("时间：" + order.getCreateTime());
            textViewAmount.setText("¥" + order.getAmount());
            // The price view is shown with the order's price only when it differs from the amount.
            if (order.getPrice() == order.getAmount()) {
                textViewPrice.setVisibility(View.GONE);
            } else {
                textViewPrice.setText("¥" + order.getPrice());
                textViewPrice.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public List<MeOrder> getListForAdapter() {
            return listForAdapter;
        }
    }

    /**
     * Lets the anonymous classes above reach the activity as a context.
     */
    protected Activity getActivity(){
        return MeOrderListActivity.this;
    }
}
