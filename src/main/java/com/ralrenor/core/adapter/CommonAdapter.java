/*
 * Base list adapter over a caller-owned List: getView gets a recycled or newly inflated row from
 * ViewHolder and passes it, with the item, to the subclass's convert. The list is held by
 * reference, so changes made to it elsewhere appear after notifyDataSetChanged.
 */
package com.ralrenor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter：每行由layoutId生成，convert负责绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected LayoutInflater layoutInflater;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert runs for every row shown, reused or new, so it must set every view it touches,
        // or values from a recycled row remain.
        ViewHolder helper = ViewHolder.get(layoutInflater, convertView, parent, layoutId, position);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    /**
     * Empties the held list itself, so other holders of the same list see it empty too.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    protected abstract void convert(ViewHolder helper, T item);
}
