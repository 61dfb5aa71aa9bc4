/*
 * Lists ticket passengers so some can be picked as text-message recipients. Passengers without a
 * phone number are greyed out with their checkbox hidden, and they cannot be toggled one at a
 * time. The two setChecked overloads change the IsChecked flags in the model and then redraw, and
 * convert reads those flags back into the checkboxes. getPhoneNumbers gathers the phones of
 * checked passengers into one semicolon-separated string.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ralrenor.control.CheckBoxImageView;
import com.ralrenor.control.autoLayout.utils.AutoUtils;
import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.TicketPassenger;

import java.util.ArrayList;

/**
 * 短信联系人适配器
 */
public class SmsContactAdapter extends CommonAdapter<TicketPassenger> {
    /**
     * 初始化一个新创建的SmsContactAdapter对象
     *
     * @param list    用于填充列表项的数据
     * @param context 列表所在父类的上下文
     */
    public SmsContactAdapter(ArrayList<TicketPassenger> list, Context context) {
        super(context, list, R.layout.layout_sms_passenger_item);
    }

    @Override
    protected void convert(ViewHolder helper, TicketPassenger item) {
        // 设置乘客选中状态
        CheckBoxImageView cb = (CheckBoxImageView) helper.getView(R.id.cbChecked);
        // Set on every bind so a recycled row shows this passenger's state.
        cb.setChecked(item.IsChecked);

        // 设置乘客信息
        helper.setText(R.id.tvContactName, item.PassengerName);
        // Brackets are added only when a department exists; otherwise the label is cleared so a
        // recycled row does not keep an old one.
        if (item.Department != null && !item.Department.isEmpty())
            helper.setText(R.id.tvContactDept, "（" + item.Department + "）");
        else
            helper.setText(R.id.tvContactDept, "");
        if (item.Phone != null && !item.Phone.isEmpty()) {
            helper.setText(R.id.tvContactPhone, item.Phone);
            // A recycled row may come from a passenger without a phone, so the colour and checkbox
            // are restored.
            helper.setTextColor(R.id.tvContactName, Color.parseColor("#333333"));
            cb.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tvContactPhone, "无手机号码");
            helper.setTextColor(R.id.tvContactName, Color.parseColor("#BBBBBB"));
            // INVISIBLE keeps the checkbox's space so rows with and without phones stay aligned.
            cb.setVisibility(View.INVISIBLE);
        }

        // 自动布局设置乘客信息项
        AutoUtils.autoSize(helper.getConvertView());
    }

    /**
     * 获取选中项的手机号码
     *
     * @return 返回当前选中项的手机号码
     */
    public String getPhoneNumbers(){
        String numbers = "";
        int len = getCount();

        // 初始化手机号码
        for (int i = 0; i < len; i++) {
            TicketPassenger item = getItem(i);
            // A checked passenger without a phone is skipped; this can occur after
            // setChecked(true) marks everyone.
            if (item.IsChecked && item.Phone != null && !item.Phone.isEmpty())
                // 处理当前选中项的手机号码
                numbers += item.Phone + ";";
        }
        // 处理最后是否分号
        if (!numbers.isEmpty())
            numbers = numbers.substring(0, numbers.length() - 1);

        // The trailing separator is cut off, so phones a and b become "a;b;" and then "a;b"; with
        // none checked the result is an empty string.
        return numbers;
    }

    /**
     * 设置乘客选中状态
     *
     * @param index 选中项索引
     */
    public void setChecked(int index) {
        // The index must be valid for the list.
        TicketPassenger item = getItem(index);

        // A passenger without a phone is left unchanged and no redraw happens.
        if (item.Phone != null && !item.Phone.isEmpty()) {
            // 设置选中项
            item.IsChecked = !item.IsChecked;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置全部乘客的选中状态
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        // Sets every passenger to the given state, with or without a phone, then redraws once
        // after the loop.
        int len = getCount();

        for (int i = 0; i < len; i++) {
            TicketPassenger item = getItem(i);
            // 设置选中状态
            item.IsChecked = checked;
        }
        notifyDataSetChanged();
    }
}
