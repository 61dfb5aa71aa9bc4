/*
 * Shows insurance options as a single-choice list: a row's checkbox image appears only when that
 * item's Checked flag is set. SetChecked rewrites the flags of every item so that at most one
 * stays true, and returns the item it picked.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.MInsurance;

import java.util.ArrayList;

/**
 * 选择保险列表适配器
 */
public final class ChoiceInsuranceAdapter extends CommonAdapter<MInsurance> {
    /**
     * 初始化一个新创建的ChoiceInsuranceAdapter对象
     *
     * @param list    用于填充列表项的数据
     * @param context 列表所在父类的上下文
     */
    public ChoiceInsuranceAdapter(ArrayList<MInsurance> list, Context context) {
        super(context, list, R.layout.layout_choice_insurance_item);
    }

    /**
     * Unchecked rows hide the icon with GONE rather than INVISIBLE, so the view gives up its
     * space.
     */
    @Override
    protected void convert(ViewHolder helper, MInsurance item) {
        // 设置选中项
        if (item.Checked)
            helper.setImageResource(R.id.cbInsurance, R.drawable.ico_select_active)
                    .setVisibility(R.id.cbInsurance, View.VISIBLE);
        else
            helper.setVisibility(R.id.cbInsurance, View.GONE);

        // Limit and coverage share one label, joined by a single space.
        helper.setText(R.id.tvInsuranceLimit, item.InsuranceLimit + " " + item.InsuranceCoverage)
                .setText(R.id.tvInsurancePrice, item.InsurancePrice)
                .setText(R.id.tvInsuranceType, item.InsuranceName);
    }

    /**
     * 设置选中项
     *
     * @param checkedPos 选中项的索引
     * @return 返回选中项
     */
    public MInsurance SetChecked(int checkedPos) {
        MInsurance item = null;
        // Every item is visited so that an earlier selection is cleared; only the model flags
        // change here and no notifyDataSetChanged is called.
        int len = getCount();

        // 循环设置选中项
        for (int i = 0; i < len; i++) {
            MInsurance insurance = getItem(i);

            if (i == checkedPos) {
                if (!insurance.Checked)
                    // 设置选中项
                    insurance.Checked = true;

                // 定义并初始化指定位置上的选中项
                item = insurance;
            } else {
                // 设置非选中项
                insurance.Checked = false;
            }
        }

        // For checkedPos 2 in a four-item list, items 0, 1 and 3 end false and item 2 is returned;
        // an index outside 0..count-1 unchecks everything and returns null.
        return item;
    }
}
