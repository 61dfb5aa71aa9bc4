/*
 * Parses one passenger on a ticket order, including ticket, insurance and identity details, and
 * turns the integer identity type into a display label.
 */
package com.ralrenor.ticket.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TicketPassenger implements Serializable {

    public TicketPassenger(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.OrderID = jsonObject.getString("OrderID");
            this.PassengerName = jsonObject.getString("PassengerName");
            // Read as an int, unlike MTourist's string; a missing or non-numeric value stops
            // parsing here, leaving this and every later field unset.
            this.IdentityType = jsonObject.getInt("IdentityType");
            this.Identity = jsonObject.getString("Identity");
            this.TicketNO = jsonObject.getString("TicketNO");
            this.PassengerType = jsonObject.getInt("PassengerType");
            this.Department = jsonObject.getString("Department");
            this.InsureStatus = jsonObject.getString("InsureStatus");
            this.InsuranceName = jsonObject.getString("InsuranceName");
            this.InsuranceNumber = jsonObject.getString("InsuranceNumber");
            this.Phone = jsonObject.getString("Phone");
            this.IdentityID = jsonObject.getString("IdentityID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String InsuranceName;
    public String Identity;
    public String PassengerName;
    public int PassengerType;
    public String TicketNO;
    public String InsureStatus;
    public String Phone;
    public String Department;
    public String IdentityID;
    public String InsuranceNumber;
    public int IdentityType;
    public String OrderID;
    /**
     * Not read from JSON; starts false.
     */
    public boolean IsChecked;

    /**
     * Maps 1 to the identity-card label and 2 to the passport label; every other value, including
     * 0 after a failed parse, returns the catch-all label.
     */
    public String getIdentityTypeName() {
        switch (IdentityType) {
            case 1:
                return "身份证";
            case 2:
                return "护照";
            default:
                return "其他";
        }
    }
}
