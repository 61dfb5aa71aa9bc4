/*
 * Lists travellers with a checkbox per row and keeps each MTourist's isChecked flag in step with
 * that box. Each row's checkbox carries its position as a tag. A change from the box itself or a
 * tap on the whole row reaches onCheckChanged, which uses that tag to find the item to update.
 * updateListView swaps in a new list and redraws.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.ralrenor.control.CheckBoxImageView;
import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.MTourist;

import java.util.ArrayList;

/*选择出差人的类配器*/
public class ChoiceTouristListAdapter extends CommonAdapter<MTourist> implements CheckBoxImageView.OnCheckboxCheckedChangedListener, View.OnClickListener {
    /*选择出差人的类的初始化方法*/
    public ChoiceTouristListAdapter(ArrayList<MTourist> list, Context context) {
        super(context, list, R.layout.choice_tourist_list_item);
    }


    protected void convert(ViewHolder helper, MTourist item) {
        CheckBoxImageView itemView = (CheckBoxImageView) helper.getView(R.id.choice_tourist_list_item_cbCheck);
        // Recycled rows are reset from the model on each bind, and the tag is refreshed so it
        // always names the item now shown.
        itemView.setChecked(item.isChecked);
        itemView.setTag(helper.getPosition());
        itemView.setOnCheckboxCheckedChangedListener(this);
        helper.setOnClickListener(R.id.choice_tourist, this)
                .setText(R.id.choice_tourist_list_item_tvName, item.PassengerName)
                .setText(R.id.choice_tourist_list_item_tvBirthday, "出生日期：" + item.BirthDay)
                .setText(R.id.choice_tourist_list_item_tvDepartment, "（" + item.DepartmentName + "）")
                .setText(R.id.choice_tourist_list_item_tvIdentity, item.IdentityType + "：" + item.Identity);
    }


    @Override
    public void onCheckChanged(CheckBoxImageView view) {
        /*同步出差人的选中状态*/
        int index = (Integer) view.getTag();
        // The tag is the Integer position set in convert, so the cast above relies on convert
        // having run for this checkbox.
        getItem(index).isChecked = view.isChecked();
        if (getItem(index).isChecked) {

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choice_tourist) {
            // The checkbox is looked up inside the tapped row, so its id must sit under the
            // choice_tourist view.
            CheckBoxImageView checkBox = (CheckBoxImageView) v.findViewById(R.id.choice_tourist_list_item_cbCheck);

            /*切换checkBox的选中状态*/
            checkBox.setChecked(!checkBox.isChecked());
            // Called directly so that the model flag follows the toggled box whether or not
            // setChecked notifies the listener itself.
            onCheckChanged(checkBox);
        }
    }

    public void updateListView(ArrayList<MTourist> arrayList) {
        // The reference is replaced, not copied, so later changes made to arrayList show up in
        // this adapter.
        this.list = arrayList;
        notifyDataSetChanged();
    }
}
