package com.teldania.golf.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-down header that asks the listener to refresh and a footer that asks it
 * to load more, on a click or when the list is scrolled to its end. The header is list position
 * 0, so item positions reported by the list are one above the adapter's.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Callbacks for a refresh (pull down and release) and for loading the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /** Pull distance is divided by this, so the header follows the finger at a slower pace. */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    /** A scroll listener set by the screen; the list keeps its own and passes events on. */
    private OnScrollListener mScrollListener;

    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /** Visible header height from which a release starts a refresh. */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;

    private TextView mFooterView;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    private float mLastY = -1;
    private boolean mScrolledByUser = false;

    public RefreshListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density);

        // The outer header wraps the inner one, whose height is what pulling changes; a list
        // child with height 0 would otherwise be measured to its content.
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setHeaderState(STATE_NORMAL);
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight((int) (48 * density));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * With refresh off, pulling shows nothing and never calls onRefresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows or hides the "load more" footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.setText(R.string.xlistview_footer_hint_normal);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a refresh started by a pull or by resetHeader and hides the header.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    /**
     * Shows the header in its loading state for a load the code starts itself; stopRefresh or
     * onLoad hides it again. The listener is not called.
     */
    public void resetHeader() {
        if (!mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_REFRESHING);
        setVisibleHeight(mHeaderViewHeight);
    }

    /**
     * Ends any refresh and any load more, and stamps the refresh time (HH:mm).
     */
    public void onLoad() {
        stopRefresh();
        stopLoadMore();
        setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) delta + getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getVisibleHeight() >= mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(R.string.xlistview_header_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (getVisibleHeight() > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            }
            break;
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderState == STATE_READY) {
                    startRefresh();
                }
                resetHeaderHeight();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState != SCROLL_STATE_IDLE) {
            mScrolledByUser = true;
        } else if (mScrolledByUser) {
            mScrolledByUser = false;
            // A scroll that ends on the last row (the footer) loads the next page.
            if (getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
