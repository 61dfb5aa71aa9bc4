/*
 * Parses one row of an order list: IDs, flight, route, times, settlement price and two integer
 * status fields. Parsing errors are printed rather than thrown, so a bad row still yields an
 * object.
 */
package com.ralrenor.ticket.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class TicketOrderListItem {

    public TicketOrderListItem(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.OrderID = jsonObject.getString("OrderID");
            this.OrderTime = jsonObject.getString("OrderTime");
            this.FlightNO = jsonObject.getString("FlightNO");
            this.FlightCode = jsonObject.getString("FlightCode");
            this.TakeoffCityName = jsonObject.getString("TakeoffCityName");
            this.TakeoffAirport = jsonObject.getString("TakeoffAirport");
            this.TakeoffTime = jsonObject.getString("TakeoffTime");
            this.ArriveCityName = jsonObject.getString("ArriveCityName");
            this.ArriveAirport = jsonObject.getString("ArriveAirport");
            this.ArriveTime = jsonObject.getString("ArriveTime");
            // Read as a double; a non-numeric value throws and stops parsing here.
            this.EnterpriseSettlementPrice = jsonObject.getDouble("EnterpriseSettlementPrice");
            // Both status fields default to 0, so 0 can be a sent value or a parse that stopped
            // earlier; for example, a missing "OrderStatus" leaves OrderStatus and OrderReason 0
            // while the price above is set.
            this.OrderStatus = jsonObject.getInt("OrderStatus");
            this.OrderReason = jsonObject.getInt("OrderReason");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String FlightCode;
    public String ArriveAirport;
    public int OrderReason;
    public String OrderTime;
    public String TakeoffTime;
    public int OrderStatus;
    public String ArriveTime;
    public String FlightNO;
    public String ArriveCityName;
    public String TakeoffAirport;
    public double EnterpriseSettlementPrice;
    public String OrderID;
    public String TakeoffCityName;
}
