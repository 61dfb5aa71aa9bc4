/*
 * Binds each flight search result to its row: airline logo, departure and arrival airport with
 * terminal, times, flight number with code, and price. It keeps no state beyond the list passed
 * in.
 */
package com.ralrenor.ticket.adapter;

import android.content.Context;

import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.control.AirlineIcon;
import com.ralrenor.ticket.model.MFlightChoice;

import java.util.ArrayList;

/**
 * 查询航班列表适配器
 */
public final class QueryFlightListAdapter extends CommonAdapter<MFlightChoice> {
    /**
     * 初始化一个新创建的QueryFlightListAdapter对象
     *
     * @param list    用于填充列表项的数据
     * @param context 列表所在父类的上下文
     */
    public QueryFlightListAdapter(ArrayList<MFlightChoice> list, Context context) {
        super(context, list, R.layout.query_flight_list_item);
    }

    protected void convert(ViewHolder helper, MFlightChoice item) {
        // AirlineIcon.Get turns the carrier into a drawable resource id for the logo. In the
        // flight label, the carrier name and flight number run together with no space, followed by
        // " | " and the code.
        helper.setImageResource(R.id.query_flight_list_item_ivAirline, AirlineIcon.Get(item.Carrier))
                .setText(R.id.query_flight_list_item_tvArriveAirport, item.ToCityAirport + " " + item.ToCityTerminal)
                .setText(R.id.query_flight_list_item_tvArriveTime, item.ArriveDate)
                .setText(R.id.query_flight_list_item_tvFlight, item.CarrierName + item.FlightNO + " | " + item.Code)
                .setText(R.id.query_flight_list_item_tvPrice, item.Price)
                .setText(R.id.query_flight_list_item_tvTakeoffAirport, item.FromCityAirport + " " + item.FromCityTerminal)
                .setText(R.id.query_flight_list_item_tvTakeoffTime, item.TakeOffDate);
    }
}
