/*
 * Inflates one list row and caches its child views by id, storing itself in the row's tag so that
 * a recycled row brings its cache back. get creates a holder for a new row or takes it from the
 * tag of a reused one and records the current position; the setters look up views through getView
 * and return the holder for chaining.
 */
package com.ralrenor.core.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的视图缓存，保存在行视图的Tag中
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private ViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        convertView = inflater.inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled; a row whose tag was
        // replaced would fail the cast in get.
        convertView.setTag(this);
    }

    /**
     * Inflates a new row when convertView is null, otherwise reuses the holder of the recycled row.
     */
    public static ViewHolder get(LayoutInflater inflater, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(inflater, parent, layoutId);
        } else {
            // Relies on convertView having come from this class with the same layoutId;
            // CommonAdapter's single layout keeps that true.
            holder = (ViewHolder) convertView.getTag();
        }
        // Updated on every call, since a recycled row now shows a different item.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A lookup that finds nothing stores null, and since get returns null for that too,
            // the next call searches again.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }
}
