/*
 * Shows coupons fetched page by page through getMeCouponList in a pull-to-refresh list, and in
 * selection mode hands the tapped coupon back to the calling activity. The intent extras
 * displayMode, type and selectMode are read on each load and on each tap, and drive every request
 * and the tap behaviour. onStart loads page 1 behind a waiting dialog, a pull down reloads page 1,
 * and a pull up asks for the next page. All three send the reply to handleResponser, which
 * replaces or extends listForAdapter. The page size is kept as the list view's tag, and the pull
 * mode is narrowed to pull-down-only once a page comes back short.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Coupon;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.common.widget.EmptyContentView;
import com.cybenia.teldania.util.DateUtil;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.CallBackExtension;

public class CouponListActivity extends Activity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Values for the selectMode extra; only SELECT_MODE_SELECTION changes behaviour, making a row
     * tap return that coupon and close the screen.
     */
    public static final int SELECT_MODE_DEFAULT = 90;// 默认列表
    public static final int SELECT_MODE_SELECTION = 91;// 选择模式

    /**
     * Values for the displayMode extra, which is passed unchanged to the request;
     * DISPLAY_MODE_DEFAULT is used when the extra is absent.
     */
    public static final int DISPLAY_MODE_AVAILABLE = 1;// 可用优惠券
    public static final int DISPLAY_MODE_DEFAULT = 2;

    protected NavigationHeaderBar navigationHeaderBar;
    protected PullToRefreshListView pullToRefreshListView;
    /**
     * Backing list of the adapter; handleResponser is its only writer, clearing it on a fresh load
     * and appending each page it receives.
     */
    protected List<Coupon> listForAdapter = new ArrayList<Coupon>();
    protected CommonRestService commonRestService;

    /**
     * Renders one coupon per row and reuses convertView when the list view supplies one, so every
     * view state set below must be reset for each row.
     */
    protected BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return listForAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.common_listadapter_coupon_item, null);
            }
            TextView textView1 = (TextView) convertView.findViewById(R.id.textview_1);
            TextView textView2 = (TextView) convertView.findViewById(R.id.textview_2);
            TextView textView3 = (TextView) convertView.findViewById(R.id.textview_3);
            TextView textView4 = (TextView) convertView.findViewById(R.id.textview_4);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_1);
            TextView tagYuan = (TextView) convertView.findViewById(R.id.tagYuan);
            ImageView imagview2 = (ImageView) convertView.findViewById(R.id.imageview_2);

            Coupon coupon = listForAdapter.get(position);
            if (coupon == null) {
                convertView = null;
                return convertView;
            }

            if (coupon.getType() != null) {
                textView1.setText(coupon.getType().getName());

                if (coupon.getType().getCode() != null) {
                    // The icon is cleared before the switch so that a reused row does not keep the
                    // previous coupon's icon.
                    imageView.setImageDrawable(null);
                    switch (coupon.getType().getCode()) {
                        case HOTEL: {
                            imageView.setImageResource(R.drawable.hotel);
                            // Hotel coupons show one of three forms: a nonzero type value as an
                            // amount in 元, otherwise a zero discount as a free night in smaller
                            // text, otherwise the discount with one decimal and 折, e.g. a discount
                            // of 8.5 shows 8.5 折.
                            if (coupon.getType().getValue() != 0) {
                                textView2.setText(Integer.toString(coupon.getType().getValue()));
                                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                                tagYuan.setText("元");
                                tagYuan.setVisibility(View.VISIBLE);
                            } else {
                                if (coupon.getDiscount() == 0) {
                                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                    textView2.setText("免费\t\t\n入住一晚");
                                    tagYuan.setVisibility(View.GONE);
                                } else {
                                    textView2.setText(String.format("%.1f", coupon.getDiscount()));
                                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                                    tagYuan.setText("折");
                                    tagYuan.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }
                        // The remaining codes differ only in their icon and always show the type
                        // value in 元, even when it is zero; each case sets the text size and the
                        // unit visibility again because the row may be reused.
                        case COURSEBOOKING: {
                            imageView.setImageResource(R.drawable.flag);
                            textView2.setText(Integer.toString(coupon.getType().getValue()));
                            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                            tagYuan.setText("元");
                            tagYuan.setVisibility(View.VISIBLE);
                            break;
                        }
                        case TOURNAMENT: {
                            imageView.setImageResource(R.drawable.medal);
                            textView2.setText(Integer.toString(coupon.getType().getValue()));
                            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                            tagYuan.setText("元");
                            tagYuan.setVisibility(View.VISIBLE);
                            break;
                        }
                        case VIP: {
                            imageView.setImageResource(R.drawable.crown);
                            textView2.setText(Integer.toString(coupon.getType().getValue()));
                            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                            tagYuan.setText("元");
                            tagYuan.setVisibility(View.VISIBLE);
                            break;
                        }
                        case TOUR: {
                            imageView.setImageResource(R.drawable.airplane);
                            textView2.setText(Integer.toString(coupon.getType().getValue()));
                            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                            tagYuan.setText("元");
                            tagYuan.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
            textView3.setText("编号:" + coupon.getNumber());
            textView4.setText("期限:" + DateUtil.splitDate(coupon.getSinceDate()) + "至" + DateUtil.splitDate(coupon.getValidDate()));
            // Visibility is reset and the stamp cleared first, because a recycled row may still be
            // hidden from a NORMAL coupon or carry another coupon's stamp.
            imagview2.setVisibility(View.VISIBLE);
            imagview2.setImageDrawable(null);

            // NORMAL coupons hide the stamp, while out-of-date and used coupons show the matching
            // image.
            switch (coupon.getStatus()) {
                case NORMAL: {
                    imagview2.setVisibility(View.INVISIBLE);
                    break;
                }
                case OUT_OF_DATE: {
                    imagview2.setImageResource(R.drawable.overdue);
                    break;
                }
                case USED: {
                    imagview2.setImageResource(R.drawable.used);
                    break;
                }
            }
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_couponlist);

        // The service is built once here and shared by both load methods.
        commonRestService = RestServiceBuilder.build(getActivity(), CommonRestService.class);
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
                // In default mode a tap does nothing.
                if (getIntent().getIntExtra("selectMode", SELECT_MODE_DEFAULT) == SELECT_MODE_SELECTION) {
                    // The reported position is reduced by one before indexing listForAdapter, so
                    // position 1 maps to the first coupon.
                    Coupon selected = listForAdapter.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("selected", selected);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                int diaplayMode = getIntent().getIntExtra("displayMode", DISPLAY_MODE_DEFAULT);
                // The type extra is sent as its toString, or as null when the extra is absent.
                String type = getIntent().getSerializableExtra("type") == null ? null : getIntent().getSerializableExtra("type").toString();
                pullToLoadCouponList(1, true, type, diaplayMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is one past the number of pages already held, counting a partial
                // page as a whole one: with perPage 10 and 25 coupons, 25 / 10 = 2, plus 1 for the
                // remainder, gives 3, so page 4 is requested; with fewer than 10 coupons, page 2
                // is requested.
                int perPage = (Integer) pullToRefreshListView.getTag();
                int targetPage = 1;
                if (listForAdapter.size() >= perPage) {
                    int pageNumber = listForAdapter.size() / perPage;
                    if (listForAdapter.size() % perPage != 0) {
                        pageNumber++;
                    }
                    targetPage = pageNumber;
                }
                targetPage++;

                int diaplayMode = getIntent().getIntExtra("displayMode", DISPLAY_MODE_DEFAULT);
                String type = getIntent().getSerializableExtra("type") == null ? null : getIntent().getSerializableExtra("type").toString();
                pullToLoadCouponList(targetPage, false, type, diaplayMode);
            }
        });

        pullToRefreshListView.setEmptyView(new EmptyContentView(getActivity()));
        // Page size 10 is stored as the tag; every reader casts it back to Integer, so the tag
        // must stay an Integer.
        pullToRefreshListView.setTag(10);
        pullToRefreshListView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        int diaplayMode = getIntent().getIntExtra("displayMode", DISPLAY_MODE_DEFAULT);
        String type = getIntent().getSerializableExtra("type") == null ? null : getIntent().getSerializableExtra("type").toString();
        // Because this runs in onStart, each return to the activity reloads page 1 and replaces
        // the list.
        loadCouponList(type, diaplayMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported to the analytics agent, paired with the start and resume
        // calls in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    protected void loadCouponList(final String type, int diaplayMode) {
        int perPage = (Integer) pullToRefreshListView.getTag();
        // The waiting dialog appears only on this initial load; pull loads show the refresh
        // indicator instead.
        final Dialog dialog = Quicker.showWaitingDialog(this);
        commonRestService.getMeCouponList(1, perPage, type, diaplayMode, new CallBackExtension<RestServiceResponser<List<Coupon>>>() {

            @Override
            public void callback(RestServiceResponser<List<Coupon>> responser) {
                // The dialog is dismissed before the error check so that it also closes on a
                // failed reply.
                dialog.dismiss();
                // When this check returns true, handleResponser is skipped and the list keeps its
                // current content.
                if (Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    return;
                }
                handleResponser(responser, true);
            }
        });
    }

    protected void pullToLoadCouponList(int targetPage, final boolean clean, String type, int diaplayMode) {
        int perPage = (Integer) pullToRefreshListView.getTag();
        commonRestService.getMeCouponList(targetPage, perPage, type, diaplayMode, new CallBackExtension<RestServiceResponser<List<Coupon>>>() {

            @Override
            public void callback(RestServiceResponser<List<Coupon>> responser) {
                // The refresh indicator is stopped before the error check so that it also ends on
                // a failed reply.
                pullToRefreshListView.onRefreshComplete();
                if (Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    return;
                }
                handleResponser(responser, clean);
            }
        });

    }

    protected void handleResponser(RestServiceResponser<List<Coupon>> responser, boolean clean) {
        // With clean set, the old rows are dropped and the view is refreshed before the result is
        // examined, so a null result leaves an empty list.
        if (clean) {
            listForAdapter.clear();
            adapter.notifyDataSetChanged();
        }
        // A null result adds nothing and permits only pull down.
        if (responser.getResult() == null) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            int perPage = (Integer) pullToRefreshListView.getTag();
            // A page shorter than perPage is taken as the last one and disables pull up, while a
            // full page enables both directions, e.g. 10 of 10 allows another pull up and 7 of 10
            // does not.
            if (responser.getResult().size() < perPage) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listForAdapter.addAll(responser.getResult());
            adapter.notifyDataSetChanged();

            // The last-updated label changes only when a non-null result arrives, and it shows the
            // current hour and minute.
            String dataString = String.format("上次更新时间:%s", new SimpleDateFormat("HH:mm").format(new Date()));
            pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(dataString);
        }
    }

    /**
     * Returns this activity so that the anonymous adapter and callbacks can obtain a Context
     * without qualifying this.
     */
    protected Activity getActivity() {
        return this;
    }

}
