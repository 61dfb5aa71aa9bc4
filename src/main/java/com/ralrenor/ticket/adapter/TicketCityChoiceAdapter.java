/*
 * Builds the city picker. Each list entry is a titled section whose body holds buttons for its
 * cities, and a tap on any city button passes its MCityInfo to the OnCityChoiceListener. getView
 * ignores the recycled view and builds each section only once, caching it by position in holder; a
 * section is rebuilt only after updateListView clears that cache. The sections titled as hot
 * cities or history lay out their cities three per row as rounded buttons. Every other section
 * stacks one city per line with a divider under all but the last.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenor.control.autoLayout.utils.AutoUtils;
import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.MCity;
import com.ralrenor.ticket.model.MCityInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市选择页面适配器
 */
public final class TicketCityChoiceAdapter extends CommonAdapter<MCity> implements View.OnClickListener {
    /**
     * 城市数据面板
     */
    private HashMap<Integer, View> holder;
    /**
     * 城市选择监听器
     */
    private OnCityChoiceListener onCityChoiceListener;

    /**
     * 设置城市选择监听器的值
     *
     * @param listener 城市选择监听器
     */
    public void setOnCityChoiceListener(OnCityChoiceListener listener) {
        // Replaces any earlier listener; passing null turns the callbacks off.
        onCityChoiceListener = listener;
    }

    /**
     * 当城市选择面板中被选择的城市时执行城市选择事件的回调
     *
     * @param v 发生生事件视图本身的引用
     */
    public void onClick(View v) {
        // 执行城市选择事件的回调
        if (onCityChoiceListener != null)
            onCityChoiceListener.OnCityChoice((MCityInfo) v.getTag());
    }

    /**
     * 初始化一个新创建的TicketCityChoiceAdapter对象
     *
     * @param list    用于填充列表项的数据
     * @param context 列表所在父类的上下文
     */
    public TicketCityChoiceAdapter(ArrayList<MCity> list, Context context) {
        super(context, list, R.layout.layout_ticket_city_choice_item);
        // Cache of built section views keyed by list position, kept for the life of the adapter.
        holder = new HashMap<>();
    }

    /**
     * 城市选择回调
     */
    public interface OnCityChoiceListener {
        /**
         * 城市选择的回调
         *
         * @param item 选中项
         */
        void OnCityChoice(MCityInfo item);
    }

    /**
     * 获取城市数据列表项
     *
     * @param position    视图索引（项目索引）
     * @param convertView 试图回收器
     * @param parent      视图的父类
     * @return 返回城市数据列表项
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取位置处的数据面板
        View view = holder.get(position);

        // 创建指定位置处的数据面板
        if (view == null) {
            // 获取指定位置处的城市数据
            MCity item = list.get(position);

            // 初始化城市数据面板
            view = layoutInflater.inflate(R.layout.layout_ticket_city_choice_item, null);

            // 初始化城市数据标题面板
            TextView tvTitle = (TextView) view.findViewById(R.id.layout_ticket_city_choice_item_tvTitle);
            // The section's Code string is both its visible title and the key that chooses the
            // layout below.
            tvTitle.setText(item.Code);

            // 初始化城市数据面板主体
            LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.layout_ticket_city_choice_item_llContainer);
            // 创建城市按钮
            if (item.Code.equals("热门城市")) {
                // 初始化城市数据项目
                int idex = 0, len = item.CityInfoList.size();
                // Starts null and is created on the first pass, because idex is 0 then.
                LinearLayout itemContainer = null;

                for (int i = 0; i < len; i++) {
                    // A new horizontal row starts at every third city: for seven cities, rows
                    // begin at idex 0, 3 and 6 and hold 3, 3 and 1 buttons.
                    if (idex % 3 == 0) {
                        itemContainer = new LinearLayout(context);
                        itemContainer.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
                        // 换行码
                        llContainer.addView(itemContainer);
                    }

                    // 递增索引
                    idex++;

                    // Each button goes into the row created most recently.
                    itemContainer.addView(CreateHotCityItem(item.CityInfoList.get(i)));
                }
            } else if (item.Code.equals("历史选择")) {
                // 初始化城市数据项目
                int idex = 0, len = item.CityInfoList.size();
                // Uses the same three-per-row layout as the hot city section.
                LinearLayout itemContainer = null;

                for (int i = 0; i < len; i++) {
                    if (idex % 3 == 0) {
                        itemContainer = new LinearLayout(context);
                        itemContainer.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
                        // 换行码
                        llContainer.addView(itemContainer);
                    }

                    // 递增索引
                    idex++;

                    itemContainer.addView(CreateHotCityItem(item.CityInfoList.get(i)));
                }
            } else {
                // 初始化城市数据项目
                int len = item.CityInfoList.size();
                for (int i = 0; i < len; i++) {
                    // The last flag lets CreateCityItem drop the divider under the final city.
                    llContainer.addView(CreateCityItem(item.CityInfoList.get(i), i == len - 1));
                }
            }

            // Scales the finished section once, after all its city buttons are added.
            AutoUtils.autoSize(view);

            // 缓存入数据面板
            holder.put(position, view);
        }

        // A cached view is returned as it is, even if its list item changed without a call to
        // updateListView.
        return view;
    }

    /**
     * Left empty because this adapter overrides getView and builds its rows itself.
     */
    @Override
    protected void convert(ViewHolder helper, MCity item) {

    }

    /**
     * 创建城市项目
     *
     * @param item   城市信息
     * @param isLast 是否为末尾项目
     * @return 城市项目
     */
    private View CreateCityItem(MCityInfo item, boolean isLast) {
        // 初始化城市项目面板
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ticket_city_choice_item_city_info, null);
        TextView tvText = (TextView) view.findViewById(R.id.layout_ticket_city_choice_item_city_info_tvText);
        // Painting the last item's background white hides the divider line under it.
        tvText.setText(item.CityName);

        // 设置分隔线背景色，末尾项不显示分割线
        if (isLast)
            tvText.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // 设置选中项标识，并注册监听事件回调
        tvText.setTag(item);
        // The adapter handles every city tap itself; onClick reads the MCityInfo back from this
        // tag.
        tvText.setOnClickListener(this);

        return view;
    }

    /**
     * 创建城市项目
     *
     * @param item 城市信息
     * @return 城市项目
     */
    private View CreateHotCityItem(MCityInfo item) {
        // 初始化城市项目面板
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fillet_text_view, null);
        TextView tvText = (TextView) view.findViewById(R.id.layout_fillet_text_view_tvText);
        tvText.setText(item.CityName);

        // 设置选中项标识，并注册监听事件回调
        tvText.setTag(item);
        // Uses the same tag-and-listener pattern as CreateCityItem, so both kinds of button reach
        // the same callback.
        tvText.setOnClickListener(this);

        return view;
    }

    /**
     * 更新城市列表
     *
     * @param arrayList 最新的城市列表数据
     */
    public void updateListView(ArrayList<MCity> arrayList) {
        this.list = arrayList;
        // Clearing the cache forces each section to be rebuilt from the new data; without it, old
        // sections would still be shown by position.
        holder.clear();
        this.notifyDataSetChanged();
    }
}
