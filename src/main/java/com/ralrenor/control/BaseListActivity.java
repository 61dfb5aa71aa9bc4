/*
 * Paged list screen: init binds a SwipeListView to an adapter and registers the activity for
 * pull-to-refresh and load-more. Both gestures start doBackground with the subclass's list task
 * code, and the subclass reads getPageIndex to know which page to fetch. After loading, the
 * subclass calls onRefreshCompleted, which refreshes the view and advances the page only when
 * another page exists. init must run before any other method here, since the list view and adapter
 * fields start null.
 */
package com.ralrenor.control;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ralrenor.core.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * 含有下拉刷新和上拉加载更多的 ListActivity 自定义封装
 */
public abstract class BaseListActivity<T> extends BaseActivity implements SwipeLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * next page
     */
    private int pageIndex = 1;

    /**
     * 通用Adapter
     */
    protected CommonAdapter<T> adapter;

    /**
     * 通用List
     */
    protected final ArrayList<T> list = new ArrayList<T>();

    /**
     * listView
     */
    protected SwipeListView pullListView;

    /**
     * 刷新完成状态
     *
     * @param isHasNext 是否有下一页
     */
    protected final void onRefreshCompleted(boolean isHasNext) {
        // Example: starting at 1, two loads that each report a next page leave pageIndex at 3; a
        // load reporting no next page leaves it unchanged.
        pullListView.onCompleted(isHasNext);
        adapter.notifyDataSetChanged();
        if(isHasNext){
            pageIndex++;
        }
    }

    /**
     * Next PageIndex for request
     */
    protected final int getPageIndex() {
        return pageIndex;
    }

    /**
     * 清空提供给子类,以便重新加载
     */
    protected void clear(){
        // Empties the adapter rather than the list field, unlike onRefresh.
        pageIndex = 1;
        adapter.clear();
    }

    /**
     * onLoadMore
     */
    @Override
    public void onLoadMore() {
        // Uses the current pageIndex without changing it; only onRefreshCompleted advances it.
        doBackground(getListTaskCode());
    }



    @Override
    public void onRefresh() {
        // The page is reset and the list cleared and redrawn before the reload, so stale rows
        // vanish while page 1 is fetched.
        pageIndex = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        doBackground(getListTaskCode());
    }

    // <editor-fold desc="开关,导致是否能自动刷新,加载更多">

    /**
     * 开启加载更多
     */
    protected final void setPullLoadEnabled(boolean enable) {
        pullListView.setScrollToLoadEnabled(enable);
    }



    /**
     * 开关下拉刷新
     */
    protected final void setPullRefreshEnabled(boolean enable) {
        pullListView.setPullToRefreshEnabled(enable);
    }

    // </editor-fold>

    /**
     * 初始化ListView绑定Adapter,并与刷新处理绑定
     */
    protected final void init(int id, CommonAdapter<T> adapter) {
        pullListView = (SwipeListView) findViewById(id);
        this.adapter = adapter;
        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnLoadListener(this);
    }



    /**
     * 通知子类doBackground 所使用的 TaskCode
     */
    protected abstract int getListTaskCode();
}
