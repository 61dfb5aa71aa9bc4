/*
 * Parses one seat option: space, discount, price and benefit IDs as strings, and the remaining
 * seat count as an int.
 */
package com.ralrenor.ticket.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class MSeatChoice implements Serializable {
    public MSeatChoice(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.Space = jsonObject.getString("Space");
            this.Discount = jsonObject.getString("Discount");
            this.Price = jsonObject.getString("Price");
            // getInt throws on a missing or non-numeric count; the catch then leaves
            // LeavingsSeatCount 0 and both benefit fields null.
            this.LeavingsSeatCount = jsonObject.getInt("LeavingsSeatCount");
            this.BenefitID = jsonObject.getString("BenefitID");
            this.BenefitCode = jsonObject.getString("BenefitCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String Price;
    public String BenefitCode;
    public String Space;
    public int LeavingsSeatCount;
    public String Discount;
    public String BenefitID;
}
