// Stand-in for the Android-PullToRefresh library: the texts of the refresh indicators.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
