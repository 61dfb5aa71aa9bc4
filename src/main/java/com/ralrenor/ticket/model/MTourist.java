/*
 * Parses one traveler record: name, identity type and number, user ID, department and birthday.
 */
package com.ralrenor.ticket.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class MTourist implements Serializable {
    public MTourist(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.PassengerName = jsonObject.getString("PassengerName");
            // IdentityType is kept as the string sent here, unlike TicketPassenger, which reads it
            // as an int.
            this.IdentityType = jsonObject.getString("IdentityType");
            this.Identity = jsonObject.getString("Identity");
            // UserID stays 0 if parsing stops at or before this key.
            this.UserID = jsonObject.getInt("UserID");
            this.DepartmentName = jsonObject.getString("DepartmentName");
            this.BirthDay = jsonObject.getString("BirthDay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public int UserID;
    public String IdentityType;
    public String BirthDay;
    public String PassengerName;
    public String DepartmentName;
    public String Identity;
    /**
     * Not read from JSON; starts false.
     */
    public boolean isChecked;
}
