/*
 * Parses one flight option from JSON text into public fields, keeping dates, prices, airports and
 * terminals as the strings sent. Only IsShareFilght and IsStop are read as ints. A missing or
 * mistyped key ends parsing at that key; the catch prints the trace and the object is still built,
 * with the remaining fields null or 0.
 */
package com.ralrenor.ticket.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class MFlightChoice implements Serializable {
    public MFlightChoice(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.TakeOffDate = jsonObject.getString("TakeOffDate");
            this.ArriveDate = jsonObject.getString("ArriveDate");
            this.Price = jsonObject.getString("Price");
            this.FromCityAirport = jsonObject.getString("FromCityAirport");
            this.ToCityAirport = jsonObject.getString("ToCityAirport");
            this.FromCityTerminal = jsonObject.getString("FromCityTerminal");
            this.ToCityTerminal = jsonObject.getString("ToCityTerminal");
            this.Carrier = jsonObject.getString("Carrier");
            this.CarrierName = jsonObject.getString("CarrierName");
            this.FlightNO = jsonObject.getString("FlightNO");
            // Read with getInt, which throws on a non-numeric value; for example, if "IsStop"
            // fails, every field from TakeOffDate through IsShareFilght is set while BenefitCode,
            // Code, ArriveDay and TakeOffDay stay null.
            this.IsShareFilght = jsonObject.getInt("IsShareFilght");
            this.IsStop = jsonObject.getInt("IsStop");
            this.BenefitCode = jsonObject.getString("BenefitCode");
            this.Code = jsonObject.getString("Code");
            this.ArriveDay = jsonObject.getString("ArriveDay");
            this.TakeOffDay = jsonObject.getString("TakeOffDay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String FromCityTerminal;
    public String FlightNO;
    public String Carrier;
    public int IsStop;
    public String CarrierName;
    public String ToCityAirport;
    public String FromCityAirport;
    public String BenefitCode;
    public String ArriveDate;
    public String Price;
    public String Code;
    public String ArriveDay;
    public String TakeOffDay;
    public String ToCityTerminal;
    public String TakeOffDate;
    public int IsShareFilght;
}
