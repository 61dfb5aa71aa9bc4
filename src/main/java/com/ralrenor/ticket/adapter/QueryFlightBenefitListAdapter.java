/*
 * Lists the fare classes of one flight, each with a book button. A tap on that button reads the
 * row's position from the button's tag, looks up the item and hands it to the registered
 * OnChoiceSeatClassListener. With no listener set, taps do nothing.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.MSeatChoice;

import java.util.ArrayList;

public class QueryFlightBenefitListAdapter extends CommonAdapter<MSeatChoice> implements View.OnClickListener {

    /**
     * Receives the chosen fare class; stays null until a listener is set.
     */
    private OnChoiceSeatClassListener onChoiceSeatClassListener;

    public void setOnChoiceSeatClassListener(OnChoiceSeatClassListener onChoiceSeatClassListener) {
        this.onChoiceSeatClassListener = onChoiceSeatClassListener;
    }

    public QueryFlightBenefitListAdapter(ArrayList<MSeatChoice> list, Context context) {
        super(context, list, R.layout.query_flight_benefit_list_item);
    }

    /**
     * More than 9 seats left shows the word for plenty instead of a count: 10 seats gives that
     * word, 9 gives "9张". The button's tag is reset on every bind so a recycled button reports the
     * position it now shows.
     */
    protected void convert(ViewHolder helper, MSeatChoice item) {
        // 设置折扣，级别，价格，余座
        helper.setText(R.id.query_flight_benefit_list_item_tvDiscount, item.Discount + "折")
                .setText(R.id.query_flight_benefit_list_item_tvSeatClass, item.Space)
                .setText(R.id.query_flight_benefit_list_item_tvPrice, item.Price)
                .setText(R.id.query_flight_benefit_list_item_tvSeatCount, item.LeavingsSeatCount > 9 ? "充足" : item.LeavingsSeatCount + "张")
                .setOnClickListener(R.id.query_flight_benefit_list_item_btnBook, this)
                .setTag(R.id.query_flight_benefit_list_item_btnBook, helper.getPosition());
    }

    /**
     * Unboxes the Integer position that convert stored on the book button.
     */
    @Override
    public void onClick(View v) {
        // 获取点击项的索引
        int pos = (int) v.getTag();

        // 执行选中项的回调
        if (this.onChoiceSeatClassListener != null) {
            onChoiceSeatClassListener.onChoiceSeatClass(getItem(pos));
        }
    }

    /**
     * 选择舱位监听器
     */
    public interface OnChoiceSeatClassListener {
        /**
         * 选择舱位的回调
         *
         * @param item 选中项
         */
        void onChoiceSeatClass(MSeatChoice item);
    }
}
