/*
 * Holds one city's name, initials, pinyin, hot-city flag and code, parsed from JSON text or left
 * empty by the no-argument constructor.
 */
package com.ralrenor.ticket.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MCityInfo implements Serializable {

    public String CityName;

    public String Initials;

    public String Pinyin;

    public String IsHotCity;

    public String CityCode;

    public String HistoryCity;

    public MCityInfo(String cityinfo) {
        try {
            JSONObject jsonCityInfo = new JSONObject(cityinfo);
            this.CityName = jsonCityInfo.getString("CityName");

            this.Initials = jsonCityInfo.getString("Initials");
            this.Pinyin = jsonCityInfo.getString("Pinyin");
            this.IsHotCity = jsonCityInfo.getString("IsHotCity");
            this.CityCode = jsonCityInfo.getString("CityCode");
            // HistoryCity is not a JSON key; it is set only after every read above succeeds, so a
            // failed parse leaves it null.
            this.HistoryCity = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MCityInfo() {
    }
}
