/*
 * Parses one bank entry from JSON text into public fields: code, name, two boolean flags and a
 * numeric rate.
 */
package com.ralrenor.ticket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfo {
    public String BankCode;
    public String BankName;
    public boolean IsCommonly;
    public boolean IsUse;
    public double Rate;

    public boolean isChecked;

    /**
     * A missing or mistyped key stops parsing there; fields read before it keep their values and
     * later ones stay null, false or 0.0.
     */
    public BankInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            this.BankCode = json.getString("BankCode");
            this.BankName = json.getString("BankName");
            this.IsCommonly = json.getBoolean("IsCommonly");
            this.IsUse = json.getBoolean("IsUse");
            this.Rate = json.getDouble("Rate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
