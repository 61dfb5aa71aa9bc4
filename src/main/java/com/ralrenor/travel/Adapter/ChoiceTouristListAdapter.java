/*
 * Displays tourists as checkable rows and keeps each tourist's isChecked flag in step with the
 * shared counter ChoiceTouristActivity.count, allowing at most nine selections. A tap on the row
 * or on its checkbox ends in onCheckChanged, which finds the tourist through the position stored
 * as the checkbox tag. updateListView replaces the backing list and redraws.
 */
package com.ralrenor.travel.Adapter;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ralrenor.travel.ChoiceTouristActivity;
import com.ralrenor.travel.Control.CheckBoxImageView;
import com.ralrenor.travel.Model.MTourist;
import com.ralrenor.travel.R;

import java.util.ArrayList;

public class ChoiceTouristListAdapter extends CommonAdapter<MTourist> implements CheckBoxImageView.OnCheckboxCheckedChangedListener , View.OnClickListener {

    public ChoiceTouristListAdapter(ArrayList<MTourist> touristInfoList, Context context) {
        super(context, touristInfoList, R.layout.choice_tourist_list_item);
    }

    @Override
    protected void convert(com.ralrenor.travel.Adapter.ViewHolder holder, MTourist tourist) {
        CheckBoxImageView cbCheck = (CheckBoxImageView)holder.getView(R.id.choice_tourist_list_item_cbCheck);
        cbCheck.setChecked(tourist.isChecked);
        // The row position is stored here so that onCheckChanged can find the matching tourist
        // from the checkbox alone.
        cbCheck.setTag(holder.getPosition());
        cbCheck.setOnCheckboxCheckedChangedListener(this);
        holder.setOnClickListener(R.id.choice_tourist, this)
                .setText(R.id.choice_tourist_list_item_tvName, tourist.PassengerName)
                .setText(R.id.choice_tourist_list_item_tvBirthday,"出生日期："+ tourist.BirthDay )
                .setText(R.id.choice_tourist_list_item_tvDepartment, "（" + tourist.DepartmentName + "）")
                .setText(R.id.choice_tourist_list_item_tvIdentity, tourist.IdentityType + "：" + tourist.Identity);
    }

    @Override
    public void onCheckChanged(CheckBoxImageView view) {
        // A check is counted first and undone afterwards if it passes the cap. For example, with 9
        // already selected, a tenth check makes count 10, which sends message 1 to the activity
        // handler, clears the item and the box, and returns count to 9.
        int position = (Integer)view.getTag();
        getItem(position).isChecked = view.isChecked();
        if(getItem(position).isChecked){
            ChoiceTouristActivity.count++;
        }else{
            ChoiceTouristActivity.count--;
        }
        if (ChoiceTouristActivity.count > 9){
            Message message = new Message();
            message.what = 1;
            ((ChoiceTouristActivity)context).handler.sendMessage(message);
            getItem(position).isChecked = false;
            view.setChecked(false);
            ChoiceTouristActivity.count--;
        }
        Log.d("count::::",ChoiceTouristActivity.count+"");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.choice_tourist){
            // The checkbox is looked up inside the tapped row and flipped here. onCheckChanged is
            // then called directly so that the item flag and the shared count follow the new
            // state.
            CheckBoxImageView checkBoxImageView = (CheckBoxImageView)v.findViewById(R.id.choice_tourist_list_item_cbCheck);
            checkBoxImageView.setChecked(!checkBoxImageView.isChecked());
            onCheckChanged(checkBoxImageView);
        }

    }

    /**
     * The new list replaces the old one by reference, and notifyDataSetChanged rebinds every
     * visible row from it.
     */
    public void updateListView(ArrayList<MTourist> touristInfoList) {
        this.list = touristInfoList;
        this.notifyDataSetChanged();
    }
}
