/*
 * Fills flight rows with an airline icon, airports, times, price and flight identifiers, all taken
 * from MFlightChoice. The icon resource comes from AirlineIcon.Get on the carrier value, and each
 * airport is joined to its terminal with a space.
 */
package com.ralrenor.travel.Adapter;

import android.content.Context;

import com.ralrenor.travel.Control.AirlineIcon;
import com.ralrenor.travel.Model.MFlightChoice;
import com.ralrenor.travel.R;

import java.util.ArrayList;

public final class QueryFlightListAdapter extends CommonAdapter<MFlightChoice> {
    public QueryFlightListAdapter(ArrayList<MFlightChoice> mFlightChoices, Context context) {
        super(context, mFlightChoices, R.layout.query_flight_list_item);
    }

    @Override
    protected void convert(ViewHolder holder, MFlightChoice flightChoice) {
        holder.setImageResource(R.id.query_flight_list_item_ivAirline, AirlineIcon.Get(flightChoice.Carrier))
              .setText(R.id.query_flight_list_item_tvArriveAirport, flightChoice.ToCityAirport + " " + flightChoice.ToCityTerminal)
              .setText(R.id.query_flight_list_item_tvArriveTime, flightChoice.ArriveDate)
              .setText(R.id.query_flight_list_item_tvFlight, flightChoice.CarrierName + flightChoice.FlightNO + " | " + flightChoice.Code)
              .setText(R.id.query_flight_list_item_tvPrice, flightChoice.Price)
              .setText(R.id.query_flight_list_item_tvTakeoffAirport, flightChoice.FromCityAirport+ " " + flightChoice.FromCityTerminal)
              .setText(R.id.query_flight_list_item_tvTakeoffTime, flightChoice.TakeOffDate);

    }
}
