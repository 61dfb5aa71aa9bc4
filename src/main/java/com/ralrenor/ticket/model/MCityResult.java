/*
 * Parses the "Data" array into MCity groups, each element handed as text to the MCity constructor
 * and parsed again there.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MCityResult extends BaseJson {

    @Override
    protected void readFromJson() throws JSONException {
        // Made before the lookup, so a missing "Data" key yields an empty Cities list, not null.
        this.Cities = new ArrayList<MCity>();
        JSONArray jsonarray = getJsonObject().getJSONArray("Data");
        int size = jsonarray.length();
        for (int i = 0; i < size; i++) {
            this.Cities.add(new MCity(jsonarray.getString(i)));
        }

    }

    public MCityResult(String result) {
        super(result);
    }

    public ArrayList<MCity> Cities;

}
