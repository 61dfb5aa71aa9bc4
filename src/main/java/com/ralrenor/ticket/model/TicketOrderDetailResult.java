/*
 * Reads one ticket order's full detail: order and payment times, flight and route, prices and
 * fees, contact, terminals, and the passenger list. Every scalar comes straight from the top-level
 * object, while passengers come from the "Data" array, each element parsed by TicketPassenger.
 * Times and days stay the strings sent, amounts are doubles and OrderStatus is an int.
 */
package com.ralrenor.ticket.model;

import android.util.Log;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class TicketOrderDetailResult extends BaseJson {
    public TicketOrderDetailResult(String data) {
        super(data);
        // Writes the whole raw response to the debug log under the tag "json:::", after the base
        // constructor has run.
        Log.d("json:::", data);
    }

    @Override
    protected void readFromJson() throws JSONException {
        // Keys are read one by one; the first missing or mistyped key throws out of readFromJson
        // and leaves every later field, Passengers included, unset.
        this.OrderID = getJsonObject().getString("OrderID");
        this.OrderTime = getJsonObject().getString("OrderTime");
        this.FlightNO = getJsonObject().getString("FlightNO");
        this.AirLine = getJsonObject().getString("AirLine");
        this.TakeoffCityName = getJsonObject().getString("TakeoffCityName");
        this.TakeoffAirport = getJsonObject().getString("TakeoffAirport");
        this.TakeoffTimeDay = getJsonObject().getString("TakeoffTimeDay");
        this.TakeoffTime = getJsonObject().getString("TakeoffTime");
        this.ArriveCityName = getJsonObject().getString("ArriveCityName");
        this.ArriveAirport = getJsonObject().getString("ArriveAirport");
        this.ArriveTimeDay = getJsonObject().getString("ArriveTimeDay");
        this.ArriveTime = getJsonObject().getString("ArriveTime");
        this.OrderStatus = getJsonObject().getInt("OrderStatus");
        this.FlightCode = getJsonObject().getString("FlightCode");
        this.OrderPrice = getJsonObject().getDouble("OrderPrice");
        this.ConcatName = getJsonObject().getString("ConcatName");
        this.SeatClass = getJsonObject().getString("Discount");
        this.ConcatPhone = getJsonObject().getString("ConcatPhone");
        this.OrderPrice = getJsonObject().getDouble("OrderPrice");
        this.ServiceFee = getJsonObject().getDouble("ServiceFee");
        this.FacePrice = getJsonObject().getDouble("FacePrice");
        this.FuelFee = getJsonObject().getDouble("FuelFee");
        this.PayTime = getJsonObject().getString("PayTime");
        this.DepartureTerm = getJsonObject().getString("DepartureTerm");
        this.ArrivalTerm = getJsonObject().getString("ArrivalTerm");
        this.InsurancePrice = getJsonObject().getDouble("InsurancePrice");
        JSONArray jsonarray = getJsonObject().getJSONArray("Data");
        int size = jsonarray.length();
        // Created only after every scalar key has parsed, so an earlier failure leaves Passengers
        // null rather than empty.
        this.Passengers = new ArrayList<TicketPassenger>();
        for (int i = 0; i < size; i++) {
            // A malformed element still adds a partly filled TicketPassenger, because its
            // constructor catches the error instead of ending the loop.
            this.Passengers.add(new TicketPassenger(jsonarray.getString(i)));
        }
    }

    public String PayTime;
    public String ConcatName;
    public String FlightCode;
    public String DepartureTerm;
    public String ArrivalTerm;
    public double InsurancePrice;
    public String ArriveTimeDay;
    public String ConcatPhone;
    public double ServiceFee;
    public double FacePrice;
    public double FuelFee;
    public String SeatClass;
    public String AirLine;
    public String OrderID;
    public String TakeoffCityName;
    public String TakeoffAirport;
    public String TakeoffTime;
    public ArrayList<TicketPassenger> Passengers;
    public double OrderPrice;
    public String ArriveAirport;
    public String ArriveCityName;
    public String TakeoffTimeDay;
    public String ArriveTime;
    public String FlightNO;
    public int OrderStatus;
    public String OrderTime;
}
