// Stand-in for the Android-PullToRefresh library: a vertical layout around a scrolling view.
// Pulling down at its top (or, in Mode.BOTH, up at its end) past a threshold and letting go
// starts a refresh, shows the indicator and calls the listener; onRefreshComplete hides it.
// Children given in a layout file go into the scrolling view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two of the library's modes exist here; the library also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    /** 1 while pulling from the start, -1 from the end, 0 when not pulling. */
    private int pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        boolean inside = addLoadingLayouts(headerLayout, footerLayout);
        if (!inside) {
            super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (!inside) {
            super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the indicators inside the scrolling view and answers true, or answers false to have
     * them above and below it.
     */
    protected boolean addLoadingLayouts(View header, View footer) {
        return false;
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** The frame holding the scrolling view, where an empty view can be added. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // This proxy can only set the last-updated line; the library's proxy also sets the pull,
        // release and refreshing labels and images.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                headerLayout.setLastUpdatedLabel(label);
                footerLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing indicator at the top; the listener is not called. */
    public void setRefreshing() {
        refreshing = true;
        headerLayout.show(LoadingLayout.REFRESHING);
    }

    /**
     * The indicators vanish at once here, where the library scrolls them back out of view.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        headerLayout.hide();
        footerLayout.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                updatePulling(event.getY() - downY);
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                return isReadyForPullStart() || (mode == Mode.BOTH && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    updatePulling(dy);
                }
                if (pulling != 0) {
                    boolean far = pulling * dy > pullThreshold;
                    // Only the indicator's text changes while pulling; unlike the library, nothing
                    // is moved to follow the finger.
                    indicator().show(far ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != 0 && pulling * dy > pullThreshold) {
                    startRefresh(pulling > 0);
                } else {
                    stopPulling();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopPulling();
                return true;
            default:
                return true;
        }
    }

    private void updatePulling(float dy) {
        if (dy > touchSlop && isReadyForPullStart()) {
            pulling = 1;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            pulling = -1;
        }
    }

    private LoadingLayout indicator() {
        return pulling > 0 ? headerLayout : footerLayout;
    }

    private void stopPulling() {
        if (pulling != 0) {
            indicator().hide();
        }
        pulling = 0;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? headerLayout : footerLayout).show(LoadingLayout.REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
