/*
 * Builds one view per city group and caches it by position. A group's cities become clickable text
 * items, and a tap passes the tapped MCityInfo to an optional listener. getView overrides the base
 * view reuse and ignores convertView. It returns the cached view when one exists and otherwise
 * inflates and fills a new one. updateListView clears that cache so views are rebuilt for the new
 * list.
 */
package com.ralrenor.travel.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenor.travel.AutoLayout.utils.AutoUtils;
import com.ralrenor.travel.Model.MCity;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TicketCityChoiceAdapter extends CommonAdapter<MCity> implements View.OnClickListener {
    private OnCityChoiceListener onCityChoiceListener;

    public void setOnCityChoiceListener(OnCityChoiceListener onCityChoiceListener) {
        this.onCityChoiceListener = onCityChoiceListener;
    }

    // built item views, cached by list position
    private HashMap<Integer, View> holder = new HashMap<Integer, View>();

    @Override
    public void onClick(View v) {
        // Each city item carries its MCityInfo as its tag, and that object is what the listener
        // receives. When no listener is set, taps are ignored.
        if(onCityChoiceListener != null){
            onCityChoiceListener.OnCityChoice((MCityInfo)v.getTag());
        }
    }

    public interface OnCityChoiceListener{
        void OnCityChoice(MCityInfo cityInfo);
    }

    public TicketCityChoiceAdapter(ArrayList<MCity> list, Context context) {
        super(context, list, R.layout.layout_ticket_city_choice_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Views are looked up by position in the cache, so a group is built once and kept until
        // updateListView clears it.
        View view = holder.get(position);
        if(view == null){
            MCity city = this.list.get(position);
            view = layoutInflater.inflate(R.layout.layout_ticket_city_choice_item, null);
            TextView tvText = (TextView) view.findViewById(R.id.layout_ticket_city_choice_item_tvTitle);
            tvText.setText(city.Code);

            LinearLayout llContainer = (LinearLayout)view.findViewById(R.id.layout_ticket_city_choice_item_llContainer);
            // The two special group codes checked here lay their cities out in horizontal rows of
            // three. Every other group becomes a plain vertical list.
            if(city.Code.equals("热门城市")){
                LinearLayout llChild = null;
                int count = 0;
                int cityCount = city.CityInfoList.size();
                for(int i = 0; i < cityCount; i++){
                    // A new row starts when count is a multiple of three. For example, 7 cities
                    // give rows of 3, 3 and 1.
                    if(count%3 == 0){
                        llChild = new LinearLayout(context);
                        llChild.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        llChild.setOrientation(LinearLayout.HORIZONTAL);
                        llContainer.addView(llChild);
                    }
                    count++;
                    llChild.addView(CreateHotCityItem(city.CityInfoList.get(i)));
                }
            }
            else if(city.Code.equals("历史选择")){
                LinearLayout llChild = null;
                int count = 0;
                int cityCount = city.CityInfoList.size();
                for(int i = 0; i < cityCount; i++){
                    if(count%3 == 0){
                        llChild = new LinearLayout(context);
                        llChild.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        llChild.setOrientation(LinearLayout.HORIZONTAL);
                        llContainer.addView(llChild);
                    }
                    count++;
                    llChild.addView(CreateHotCityItem(city.CityInfoList.get(i)));
                }
            }
            else {
                // The last city in a plain group is flagged so that CreateCityItem gives it a
                // white background.
                int cityCount = city.CityInfoList.size();
                for(int i = 0; i < cityCount; i++){
                    llContainer.addView(
                            CreateCityItem(city.CityInfoList.get(i), i == cityCount -1));
                }
            }
            // Scaling runs once, after all children are added, and the scaled view is then cached.
            AutoUtils.autoSize(view);
            holder.put(position, view);
        }
        return view;
    }
    /**
     * Left empty because getView builds every view itself and never calls the base binding.
     */
    @Override
    protected void convert(ViewHolder holder, MCity mCity) {
    }

    /**
     * Inflates a single city entry and wires its text to this adapter's onClick, with the city as
     * the tag.
     */
    private View CreateCityItem(MCityInfo city, boolean isLast){
        View view= LayoutInflater.from(context).inflate(
                R.layout.layout_ticket_city_choice_item_city_info, null);
        TextView tv = (TextView)view.findViewById(R.id.layout_ticket_city_choice_item_city_info_tvText);
        tv.setText(city.CityName);
        if(isLast)  tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv.setTag(city);
        tv.setOnClickListener(this);
        return view;
    }

    /**
     * Builds the same kind of clickable, tagged text item as CreateCityItem, using the layout for
     * row-of-three groups and with no last-item styling.
     */
    private View CreateHotCityItem(MCityInfo city){
        View view= LayoutInflater.from(context).inflate(
                R.layout.layout_fillet_text_view, null);
        TextView tv = (TextView)view.findViewById(R.id.layout_fillet_text_view_tvText);
        tv.setText(city.CityName);
        tv.setTag(city);
        tv.setOnClickListener(this);
        return view;
    }

    public void updateListView(ArrayList<MCity> cities){
        this.list = cities;
        // The cache must be cleared so that old group views at the same positions are not returned
        // for new data.
        holder.clear();
        this.notifyDataSetChanged();
    }
}
