/*
 * Parses the "Data" array into MTourist records, one per element, kept in array order.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class TouristListResult extends BaseJson {
    public TouristListResult(String data) {
        super(data);
    }

    @Override
    protected void readFromJson() throws JSONException {
        // Made before the lookup, so a missing "Data" key leaves Tourists empty, not null; a bad
        // element still adds a partly filled record.
        this.Tourists = new ArrayList<MTourist>();
        JSONArray jsonarray = getJsonObject().getJSONArray("Data");
        int size = jsonarray.length();
        for (int i = 0; i < size; i++) {
            this.Tourists.add(new MTourist(jsonarray.getString(i)));
        }
    }

    public ArrayList<MTourist> Tourists;

}
