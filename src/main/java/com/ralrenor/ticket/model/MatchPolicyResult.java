/*
 * Reads a matched fare for one flight: schedule, carrier, airports and terminals, seat, discount,
 * price, fees and benefit IDs. The flight object sits under "Data" and is parsed a second time
 * from its text. Fees and face price come back as doubles, the rest as strings. Any missing key
 * throws out of readFromJson, so fields after it stay null or 0.0.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchPolicyResult extends BaseJson {
    public MatchPolicyResult(String data) {
        super(data);
    }

    @Override
    protected void readFromJson() throws JSONException {
        // Fetching "Data" as a string and re-parsing it means every key below is read from the
        // nested jsonObject, never from the outer response.
        String dataString = getJsonObject().getString("Data");
        JSONObject jsonObject = new JSONObject(dataString);
        this.TakeoffDay = jsonObject.getString("TakeoffDay");
        this.TakeoffTime = jsonObject.getString("TakeoffTime");
        this.CarrierName = jsonObject.getString("CarrierName");
        this.FlightNO = jsonObject.getString("FlightNO");
        this.Model = jsonObject.getString("Model");
        // Key strings must match the payload exactly as written; renaming a Java field alone does
        // not change what is parsed.
        this.FromAirpotName = jsonObject.getString("FromAirpotName");
        this.FromAirpotName = jsonObject.getString("FromAirpotName");
        this.FromAirpotTerm = jsonObject.getString("FromAirpotTerm");
        this.ArriveAirpotName = jsonObject.getString("ArriveAirpotName");
        this.ArriveAirpotTerm = jsonObject.getString("ArriveAirpotTerm");
        this.SeatName = jsonObject.getString("SeatName");
        this.Discount = jsonObject.getString("Discount");
        this.Price = jsonObject.getString("Price");
        this.AirportBuildFee = jsonObject.getDouble("AirportBuildFee");
        this.FacePrice = jsonObject.getDouble("FacePrice");
        this.Fueloil = jsonObject.getDouble("Fueloil");
        this.CompanyServiceFee = jsonObject.getDouble("CompanyServiceFee");
        this.BenefitCode = jsonObject.getString("BenefitCode");
        this.BenefitID = jsonObject.getString("BenefitID");
    }

    public String TakeoffDay;
    public String TakeoffTime;
    public String CarrierName;
    public String FlightNO;
    public String Model;
    public String FromAirpotName;
    public String FromAirpotTerm;
    public String ArriveAirpotName;
    public String ArriveAirpotTerm;
    public String SeatName;
    public String Discount;
    public String Price;
    public double AirportBuildFee;
    public double FacePrice;
    public double Fueloil;
    public double CompanyServiceFee;
    public String BenefitCode;
    public String BenefitID;
    public ArrayList<MInsurance> Insurances;
}
