/*
 * Wraps a list in pull-to-refresh and load-more behaviour and swaps it for an empty-state panel
 * when there is nothing to show. The layout holds two refresh surfaces, an empty-view
 * SwipeRefreshLayout and a SwipeLayout that holds the ListView. Refresh listeners, colours and the
 * refreshing state are applied to both, so the same gesture and spinner work whichever one is
 * visible. After each load, onCompleted decides which of the two is shown.
 */
package com.ralrenor.control;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class SwipeListView extends FrameLayout
{
    /**
     * The list held by the SwipeLayout, exposed directly so callers can reach it without going
     * through this wrapper.
     */
    public ListView          listView;
    private ImageView        ivImage;
    private TextView         tvText;
    private SwipeRefreshLayout emptyView;

    private SwipeLayout      swipeLayoutView;

    public SwipeListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Needs an adapter set beforehand, because it reads getAdapter() without a null check. The
     * list is shown only when the adapter has at least one item and item 0 is non-null. For
     * example, three items show the list, while a single null item shows the empty view.
     */
    public void onCompleted(boolean hasMoreData) {
        swipeLayoutView.onCompleted();
        // Stops the spinner on both surfaces, so the hidden one does not keep it running.
        setRefreshing(false);
        swipeLayoutView.setMoreData(hasMoreData);
        if (listView.getAdapter().getCount() > 0 && listView.getAdapter().getItem(0) != null) {
            emptyView.setVisibility(GONE);
            swipeLayoutView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            swipeLayoutView.setVisibility(GONE);
        }
    }

    public void setOnLoadListener(SwipeLayout.OnLoadListener loadListener) {
        swipeLayoutView.setOnLoadListener(loadListener);
    }

    public void setMoreData(boolean moreData) {
        swipeLayoutView.setMoreData(moreData);
    }

    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        swipeLayoutView.setPullToRefreshEnabled(pullToRefreshEnabled);
    }

    public void setScrollToLoadEnabled(boolean scrollToLoadEnabled) {
        swipeLayoutView.setScrollToLoadEnabled(scrollToLoadEnabled);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener)
    {
        emptyView.setOnRefreshListener(listener);
        swipeLayoutView.setOnRefreshListener(listener);
    }

    public void setColorSchemeResources(@ColorRes int ... colorResIds)
    {
        emptyView.setColorSchemeResources(colorResIds);
        swipeLayoutView.setColorSchemeResources(colorResIds);
    }

    public void setRefreshing(boolean refreshing)
    {
        emptyView.setRefreshing(refreshing);
        swipeLayoutView.setRefreshing(refreshing);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.swipe_layout, this);
        ivImage = (ImageView) findViewById(R.id.swipe_ivImage);
        tvText = (TextView) findViewById(R.id.swipe_tvText);
        emptyView = (SwipeRefreshLayout) findViewById(R.id.swipe_emptyView);

        swipeLayoutView = (SwipeLayout) findViewById(R.id.swipe_listViewContainer);
        // Takes the ListView from the SwipeLayout rather than looking it up in the layout, so
        // setAdapter reaches the list that the SwipeLayout scrolls and loads more for.
        listView = swipeLayoutView.mListView;
    }

    /**
     * The null checks let this run even when the inflated layout has no image or text view with
     * these ids.
     */
    public void setEmpty(String text, int imageResourceId) {
        if (ivImage != null) {
            ivImage.setImageResource(imageResourceId);
        }
        if (tvText != null) {
            tvText.setText(text);
        }
    }
}
