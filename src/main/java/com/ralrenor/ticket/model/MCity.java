/*
 * Groups city entries under one code, either parsed from JSON text or built empty and then filled
 * through add.
 */
package com.ralrenor.ticket.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCity {

    public String Code;
    public ArrayList<MCityInfo> CityInfoList;

    /**
     * The list must exist before add, which appends straight to CityInfoList.
     */
    public MCity() {
        this.CityInfoList = new ArrayList<MCityInfo>();
    }

    public MCity(String cities) {
        try {
            JSONObject json = new JSONObject(cities);
            this.Code = json.getString("Code");
            JSONArray jsonCityInfos = json.getJSONArray("CityInfoList");
            int cityInfoSize = jsonCityInfos.length();
            // The list is made only after both "Code" and "CityInfoList" parse, so add needs
            // either a successful parse or the no-argument constructor.
            this.CityInfoList = new ArrayList<MCityInfo>();
            for (int j = 0; j < cityInfoSize; j++) {
                this.CityInfoList.add(new MCityInfo(jsonCityInfos.getString(j)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void add(MCityInfo mcityinfo) {
        this.CityInfoList.add(mcityinfo);
    }

}
