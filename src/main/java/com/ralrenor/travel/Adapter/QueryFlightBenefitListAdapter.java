/*
 * Binds seat-class choices to rows that show discount, class, price and seats left. When a row's
 * book button is tapped, the chosen MSeatChoice goes to an optional listener. convert stores the
 * row position as the button tag, and onClick reads it back to find the item.
 */
package com.ralrenor.travel.Adapter;

import android.content.Context;
import android.view.View;

import com.ralrenor.travel.Model.MSeatChoice;
import com.ralrenor.travel.R;

import java.util.ArrayList;

public class QueryFlightBenefitListAdapter extends CommonAdapter<MSeatChoice> implements View.OnClickListener {

    private OnChoiceSeatClassListener onChoiceSeatClassListener;

    public void setOnChoiceSeatClassListener(OnChoiceSeatClassListener onChoiceSeatClassListener) {
        this.onChoiceSeatClassListener = onChoiceSeatClassListener;
    }

    public QueryFlightBenefitListAdapter(ArrayList<MSeatChoice> list, Context context) {
        super(context, list, R.layout.query_flight_benefit_list_item);
    }

    @Override
    protected void convert(ViewHolder holder, final MSeatChoice seatChoice) {
        holder.setText(R.id.query_flight_benefit_list_item_tvDiscount, seatChoice.Discount + "折")
              .setText(R.id.query_flight_benefit_list_item_tvSeatClass, seatChoice.Space)
              .setText(R.id.query_flight_benefit_list_item_tvPrice, seatChoice.Price)
              .setText(R.id.query_flight_benefit_list_item_tvSeatCount, seatChoice.LeavingsSeatCount > 9?"充足":seatChoice.LeavingsSeatCount + "张")
              .setOnClickListener(R.id.query_flight_benefit_list_item_btnBook, this)
              .setTag(R.id.query_flight_benefit_list_item_btnBook, holder.getPosition());


    }

    @Override
    public void onClick(View v) {
        int position= (Integer)v.getTag();
        // When no listener is set, book taps are ignored.
        if(onChoiceSeatClassListener != null)
            onChoiceSeatClassListener.onChoiceSeatClass(getItem(position));
    }

    /**
     * Receives the seat choice whose book button was tapped.
     */
    public interface OnChoiceSeatClassListener{
        void onChoiceSeatClass( MSeatChoice seatChoice);
    }
}
