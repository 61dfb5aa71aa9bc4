/*
 * Binds ticket orders to list rows: an icon for the reason, route, flight number, times, price and
 * a status label. OrderStatus 1 to 5 each get their own text and colour, and any other value gets
 * a fallback. Each filled row is then scaled by AutoUtils.
 */
package com.ralrenor.travel.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ralrenor.travel.AutoLayout.utils.AutoUtils;
import com.ralrenor.travel.Model.TicketOrderListItem;
import com.ralrenor.travel.R;

import java.util.ArrayList;

public final class TicketOrderListAdapter extends CommonAdapter<TicketOrderListItem>{

    public TicketOrderListAdapter(ArrayList<TicketOrderListItem> list, Context context) {
        super(context, list, R.layout.ticket_order_list_item);
    }

    @Override
    protected void convert(ViewHolder holder, TicketOrderListItem orderItem) {

        // OrderReason 1 picks one drawable, and every other value picks the other.
        holder.setImageResource(R.id.layout_order_list_item_ivReason, orderItem.OrderReason == 1?R.drawable.for_public:R.drawable.for_private)
                .setText(R.id.layout_order_list_item_tvArriveCity, orderItem.ArriveCityName)
                .setText(R.id.layout_order_list_item_tvFlightNo, orderItem.FlightNO)
                .setText(R.id.layout_order_list_item_tvOrderTime, orderItem.OrderTime+ " 预订")
                .setText(R.id.layout_order_list_item_tvPrice, orderItem.EnterpriseSettlementPrice+"")
                .setText(R.id.layout_order_list_item_tvTakeoffCity, orderItem.TakeoffCityName)
                .setText(R.id.layout_order_list_item_tvTakeoffTime, orderItem.TakeoffTime);
        TextView tvOrderStatus = (TextView) holder.getView(R.id.layout_order_list_item_tvOrderStatus);
        // Status 1 is the only value TicketOrderPayActivity accepts for payment. After a
        // successful payment, that activity broadcasts status 2 for the order.
        switch (orderItem.OrderStatus){
            case 1:
                tvOrderStatus.setText("待支付");
                tvOrderStatus.setTextColor(Color.parseColor("#DA251C"));
                break;
            case 2:
                tvOrderStatus.setText("已支付待出票");
                tvOrderStatus.setTextColor(Color.parseColor("#035098"));
                break;
            case 3:
                tvOrderStatus.setText("已取消");
                tvOrderStatus.setTextColor(Color.parseColor("#BBBBBB"));
                break;
            case 4:
                tvOrderStatus.setText("已退款");
                tvOrderStatus.setTextColor(Color.parseColor("#333333"));
                break;
            case 5:
                tvOrderStatus.setText("已出票");
                tvOrderStatus.setTextColor(Color.parseColor("#36D900"));
                break;
            // Any status outside 1 to 5, including 0 and negative values, falls through to this
            // label in black.
            default:
                tvOrderStatus.setText("下单异常");
                tvOrderStatus.setTextColor(Color.parseColor("#000000"));
                break;
        }
        AutoUtils.autoSize(holder.getConvertView());
    }
}
