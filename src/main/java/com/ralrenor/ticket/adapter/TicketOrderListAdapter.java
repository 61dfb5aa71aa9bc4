/*
 * Binds each ticket order to its row: a public or private marker, route cities, flight number,
 * booking and takeoff times, the enterprise settlement price, and a status label. The numeric
 * OrderStatus chooses both the status text and its colour. Any code outside 1 to 5 is shown as an
 * order error in black. AutoUtils then rescales the finished row.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ralrenor.control.autoLayout.utils.AutoUtils;
import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.TicketOrderListItem;

import java.util.ArrayList;

/**
 * 机票列表适配器
 */
public final class TicketOrderListAdapter extends CommonAdapter<TicketOrderListItem> {
    /**
     * 初始化一个新创建的TicketOrderListAdapter对象
     *
     * @param list    用于填充列表项的数据
     * @param context 列表所在父类的上下文
     */
    public TicketOrderListAdapter(ArrayList<TicketOrderListItem> list, Context context) {
        super(context, list, R.layout.ticket_order_list_item);
    }

    /**
     * Only an OrderReason of 1 shows the public marker, and any other value shows the private one.
     * Appending an empty string turns the numeric price into text for setText.
     */
    @Override
    protected void convert(ViewHolder helper, TicketOrderListItem item) {
        // 设置因公/因私标识
        helper.setImageResource(R.id.layout_order_list_item_ivReason,
                item.OrderReason == 1 ? R.drawable.for_public : R.drawable.for_private);

        // 初始化进港城市信息
        helper.setText(R.id.layout_order_list_item_tvArriveCity, item.ArriveCityName)
                // 初始化航班信息
                .setText(R.id.layout_order_list_item_tvFlightNo, item.FlightNO)
                // 设置订单下单时间
                .setText(R.id.layout_order_list_item_tvOrderTime, item.OrderTime + " 预订")
                // 设置订单价格
                .setText(R.id.layout_order_list_item_tvPrice, item.EnterpriseSettlementPrice + "")
                // 初始化离港城市信息
                .setText(R.id.layout_order_list_item_tvTakeoffCity, item.TakeoffCityName)
                .setText(R.id.layout_order_list_item_tvTakeoffTime, item.TakeoffTime);

        // 初始化订单状态
        TextView tvOrderStatus = (TextView) helper.getView(R.id.layout_order_list_item_tvOrderStatus);
        // Each case sets the text and the colour together, so a recycled row never keeps the
        // previous order's colour.
        switch (item.OrderStatus) {
            // Codes 1 to 5 mean awaiting payment, paid awaiting ticketing, cancelled, refunded and
            // ticketed.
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
            // Covers 0, negative values and any other code, all labelled as an order error.
            default:
                tvOrderStatus.setText("下单异常");
                tvOrderStatus.setTextColor(Color.parseColor("#000000"));
                break;
        }

        // 自动布局项目
        AutoUtils.autoSize(helper.getConvertView());
    }
}
