package com.ralrenor.control;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.ralrenor.core.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * 含有下拉刷新和上拉加载更多的 Fragment 自定义封装
 */
public abstract class BaseListFragment<T> extends BaseFragment implements SwipeLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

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
    protected final ArrayList<T> list = new ArrayList<>();

    /**
     * listView
     */
    protected SwipeListView pullListView;

    protected View layout;

    /**
     * 刷新完成状态
     *
     * @param isHasNext 是否有下一页
     */
    protected final void onRefreshCompleted(boolean isHasNext) {
        // pageIndex moves only when more pages exist, so getPageIndex() is the next page to fetch:
        // 1 becomes 2 after a first load that reports more data.
        pullListView.onCompleted(isHasNext);
        adapter.notifyDataSetChanged();
        if (isHasNext) {
            pageIndex++;
        }
    }

    /**
     * 清空提供给子类,以便重新加载
     */
    protected void clear() {
        pageIndex = 1;
        adapter.clear();
    }


    /**
     * onLoadMore
     */
    @Override
    public void onLoadMore() {
        // Shares the refresh task code. The subclass can use getPageIndex() == 1 to recognise a
        // fresh load.
        doBackground(getListTaskCode());
    }


    @Override
    public void onRefresh() {
        // Unlike BaseListActivity, refresh goes through clear(), emptying the adapter instead of
        // the list field.
        clear();
        doBackground(getListTaskCode());
    }

    /**
     * Next PageIndex for request
     */
    protected final int getPageIndex() {
        return pageIndex;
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
    protected final void init(View layout, int id, CommonAdapter<T> adapter) {
        // The list view is searched inside the given layout, which must already be inflated, and
        // the layout is kept in the layout field.
        this.layout = layout;
        pullListView = (SwipeListView) layout.findViewById(id);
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
