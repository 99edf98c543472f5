/*
 * Lists nearby courses page by page and searches them by keyword. loadCourseList fetches one page
 * for the current GPS position into listCached and, unless search results are shown, into
 * listForAdaptor, which backs the adapter. searchCourseList swaps listForAdaptor to the server's
 * search results or back to the cache. FrequencyMonitor debounces typing in the keyword field so
 * that a search runs once the text has been still for about a second. The intent action decides
 * whether tapping a row opens CourseDetailActivity or returns the course as a result. The list
 * view's tag holds the page size of 10 that both loading paths read.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.GPSManager;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class CourseListActivity extends Activity {

    /**
     * Used as the page name in the analytics start/end calls.
     */
    protected final String TAG = getClass().getSimpleName();

    protected CommonRestService commonRestService;

    /**
     * onStart sets this action when the launching intent has none, so row taps then open the
     * detail screen.
     */
    public static final String ACTION_DEFAULT = "ACTION_DEFAULT";
    /**
     * With this action a row tap returns the chosen course to the caller through setResult and
     * closes.
     */
    public static final String ACTION_SELECTION = "ACTION_SELECTION";
    protected NavigationHeaderBar navigationHeaderBar;
    protected RefreshListView refreshListView;
    protected EditText editTextKeyword;

    /**
     * listCached holds every page loaded since the last refresh; listForAdaptor holds what the
     * list currently shows, which is either those pages or search results.
     */
    protected List<Course> listCached = new ArrayList<>();
    protected List<Course> listForAdaptor = new ArrayList<>();
    /**
     * True while listForAdaptor holds search results rather than the cached pages.
     */
    private boolean searchShown;
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdaptor.size();
        }

        @Override
        public Course getItem(int position) {
            return listForAdaptor.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the course id, which the item click handler forwards as the "id"
            // extra.
            return listForAdaptor.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.common_listadapter_courselist, null);
            }

            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
            TextView textViewCourseName = (TextView) convertView.findViewById(R.id.textview_1);
            TextView textViewCourseAddress = (TextView) convertView.findViewById(R.id.textview_2);
            TextView textViewCoursePosition = (TextView) convertView.findViewById(R.id.textview_3);
            TextView textViewCourseTel = (TextView) convertView.findViewById(R.id.textview_4);

            Course c = getItem(position);
            // The placeholder is set first so a recycled row never keeps the previous course's
            // picture when this course has none.
            imageView.setImageURI(Quicker.getUriByResource(R.drawable.empty_1));
            if(c.getPictures() != null && !c.getPictures().isEmpty()) {
                imageView.setImageURI(Uri.parse(c.getPictures().get(0).getUrl_280_280()));
            }
            textViewCourseName.setText(c.getCourseName());
            textViewCourseAddress.setText(c.getAddress());
            // Same two-decimal distance formatting as the detail screen, e.g. "0.5" becomes
            // "0.50km".
            textViewCoursePosition.setText(String.format("%.2f", Double.parseDouble(c.getDistance())) + "km");
            textViewCourseTel.setText(c.getTel());

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //collect RestService object
        commonRestService = RestServiceBuilder.build(this, CommonRestService.class);

        setContentView(R.layout.common_activity_courselist);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        refreshListView = (RefreshListView) findViewById(R.id.listview);
        editTextKeyword = (EditText) findViewById(R.id.edittext_1);

        //register event handler
        navigationHeaderBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quicker.hideInputKeyboard(getActivity());
            }
        });
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(StringUtils.equals(getIntent().getAction(), ACTION_DEFAULT)) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    // The id argument is the adapter's getItemId value, i.e. the course id,
                    // narrowed to int to match the int extra the detail screen reads.
                    intent.putExtra("id", new Long(id).intValue());
                    startActivity(intent);
                }
                else if(StringUtils.equals(getIntent().getAction(), ACTION_SELECTION)) {
                    Intent intent = new Intent();
                    intent.putExtra("data", listForAdaptor.get(position - 1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        refreshListView.setXListViewListener(new RefreshListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 and clears both lists in the callback.
                loadCourseList(1, true, true);
            }

            @Override
            public void onLoadMore() {
                // The next page is the number of pages already shown plus one, with a partial page
                // counting as a page. For example, with a limit of 10, 25 rows give 3 and request
                // page 4, 20 rows give 2 and request page 3, and 7 rows keep page 1 and request
                // page 2.
                int limit = (Integer)refreshListView.getTag();
                int page = 1;
                if(listForAdaptor.size()>=limit) {
                    int v = listForAdaptor.size() / limit;
                    if(listForAdaptor.size() % limit != 0) {
                        page = v + 1;
                    }
                    else {
                        page = v;
                    }
                }
                loadCourseList(page + 1, false, false);
            }
        });
        refreshListView.setPullLoadEnable(true);
        // The page size must be in the tag before onStart calls loadCourseList, which casts it
        // back to int; onCreate always runs first.
        refreshListView.setTag(10);
        refreshListView.setAdapter(adapter);
        // frequencyMonitor is a field initialized at its declaration, so it already exists when
        // onCreate runs.
        frequencyMonitor.bind(editTextKeyword);
        frequencyMonitor.setCallback(new Runnable() {
            @Override
            public void run() {
                String keyword = editTextKeyword.getText().toString();
                searchCourseList(keyword);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A launch with no action is treated as ACTION_DEFAULT, which the item click handler
        // compares against.
        if(getIntent().getAction() == null) {
            getIntent().setAction(ACTION_DEFAULT);
        }

        // Each time the activity becomes visible, the list restarts from page 1 and drops cached
        // pages.
        loadCourseList(1, true, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the onPageStart and onResume calls in onResume so analytics sees matching
        // start and end events.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    protected void loadCourseList(final int page, final boolean clean, boolean resetHeader) {

        // The current GPS coordinates are sent as strings; the search range is a fixed 500 passed
        // through as is.
        String latitude = String.valueOf(GPSManager.getInstance().getLatitude());
        String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
        int searchRange = 500;
        int limit = (int) refreshListView.getTag();

        if(resetHeader) {
            refreshListView.resetHeader();
        }
        commonRestService.getCourseList(latitude, longitude, searchRange, page, limit, new CallBackExtension<RestServiceResponser<List<Course>>>() {
            @Override
            public void callback(RestServiceResponser<List<Course>> responser) {
                // The refresh and load-more indicators are stopped before the outcome check, so
                // they stop even on an error.
                refreshListView.onLoad();
                if(!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    // A refresh replaces the cache and the shown list; loading more appends to
                    // both unless search results are shown.
                    if(clean) {
                        listCached.clear();
                        listForAdaptor.clear();
                        // A refresh also leaves search mode and re-enables both pull gestures that
                        // a search turned off.
                        searchShown = false;
                        refreshListView.setPullLoadEnable(true);
                        refreshListView.setPullRefreshEnable(true);
                    }
                    listCached.addAll(responser.getResult());
                    // While search results are shown, loaded pages go only into the cache, so
                    // clearing the keyword later restores them.
                    if(!searchShown) {
                        listForAdaptor.addAll(responser.getResult());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void searchCourseList(final String keyword) {

        // Both pull gestures are re-enabled up front; only a successful search turns them off
        // again.
        refreshListView.setPullLoadEnable(true);
        refreshListView.setPullRefreshEnable(true);
        // An empty keyword restores the cached pages locally without a network call.
        if(StringUtils.isEmpty(keyword)) {
            searchShown = false;
            listForAdaptor.clear();
            listForAdaptor.addAll(listCached);
            adapter.notifyDataSetChanged();
        }
        else {
            refreshListView.resetHeader();
            commonRestService.searchCourseList(keyword, new CallBackExtension<RestServiceResponser<List<Course>>>() {
                @Override
                public void callback(RestServiceResponser<List<Course>> responser) {
                    refreshListView.onLoad();
                    if(!Quicker.lookingForSomethingHappened(responser, getActivity())
                            && StringUtils.equals(keyword, editTextKeyword.getText().toString())) {
                        refreshListView.setPullLoadEnable(false);
                        refreshListView.setPullRefreshEnable(false);
                        // A null result leaves the list unchanged even though pulling has already
                        // been disabled.
                        if(responser.getResult() != null) {
                            searchShown = true;
                            listForAdaptor.clear();
                            listForAdaptor.addAll(responser.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    protected Activity getActivity() {
        return this;
    }

    /**
    * Runs the callback once the text of the bound EditText
    * has stayed unchanged for at least the interval.
     */
    class FrequencyMonitor implements Runnable {

        protected EditText editText;
        protected Runnable runnable;

        /**
         * Both the debounce quiet time and the polling period, in milliseconds.
         */
        protected long interval = 1000;
        /**
         * Created with the looper of the constructing thread, which is the main thread for an
         * activity field, so run() and the callback execute on the UI thread.
         */
        protected Handler handler = new Handler();
        /**
         * Set while polling should continue; run() reposts itself only while it is true.
         */
        protected AtomicBoolean running = new AtomicBoolean();
        /**
         * Time in milliseconds of the last text change, measured against the interval in run().
         */
        protected AtomicLong value = new AtomicLong();

        public FrequencyMonitor() {
            value.set(System.currentTimeMillis());
        }

        protected void bind(EditText editText) {

            this.editText = editText;

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus clears the flag, so the next poll neither fires the callback
                    // nor reposts, and a pending search is dropped.
                    if(!hasFocus) {
                        stop();
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke makes sure polling is scheduled and then moves the
                    // quiet-period start to now.
                    start();
                    reset(System.currentTimeMillis());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        protected void start() {
            // The runnable is posted only when the flag was clear, so further keystrokes while
            // polling only update the timestamp.
            if(!running.get()) {
                handler.postDelayed(this, interval);
            }
            running.set(true);
        }

        protected void stop() {
            running.set(false);
        }

        protected void reset(long value) {
            this.value.set(value);
        }

        public void setCallback(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // The callback fires once the text has been still for a full interval. For example,
            // with changes at 0 and 600 ms, the poll at 1000 sees 400 ms and waits; the poll at
            // 2000 sees 1400 ms and fires. After firing, stop() makes the reposted poll end the
            // chain.
            if(running.get()) {
                if(runnable != null && (System.currentTimeMillis() - value.get() >= interval)) {
                    runnable.run();
                    stop();
                }
                handler.postDelayed(this, interval);
            }
        }
    }

    /**
     * Declared after the class and initialized with the activity, before any lifecycle call.
     */
    protected FrequencyMonitor frequencyMonitor = new FrequencyMonitor();
}
