/*
 * Wraps a ListView that it creates itself in a pull-to-refresh layout and calls onLoadMore when
 * the list's last row comes into view. The loading flag set in onScroll blocks further calls until
 * the owner calls onCompleted, and setMoreData(true) is needed before any load fires.
 * Pull-to-refresh is switched through the view's enabled state, separately from the scroll-loading
 * switch.
 */
package com.ralrenor.control;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新布局，内含ListView；滚动到最后一项时加载更多
 */
public class SwipeLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public ListView mListView;

    private OnLoadListener onLoadListener;
    private boolean loading;
    /**
     * Starts false, so nothing loads until setMoreData(true) is called.
     */
    private boolean moreData;
    private boolean scrollToLoadEnabled = true;

    public SwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Created in code and added as a full-size child; callers reach it through the public
        // field.
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 加载完成，之后才会再次触发加载更多
     */
    public void onCompleted() {
        loading = false;
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        setEnabled(pullToRefreshEnabled);
    }

    public void setScrollToLoadEnabled(boolean scrollToLoadEnabled) {
        this.scrollToLoadEnabled = scrollToLoadEnabled;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Also runs after a layout pass, so a page that does not fill the list loads the next one.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows and rows 12 to 19 visible, 12 + 8 >= 20, so a load fires.
        // totalItemCount > 0 keeps an empty list from loading, and isRefreshing keeps a load from
        // overlapping a pull refresh.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && moreData && scrollToLoadEnabled && !loading && !isRefreshing()
                && onLoadListener != null) {
            loading = true;
            onLoadListener.onLoadMore();
        }
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
