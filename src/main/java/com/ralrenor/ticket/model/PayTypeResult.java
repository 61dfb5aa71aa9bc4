/*
 * Reads the allowed pay type codes as integers, then the order price and the pay fee.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PayTypeResult extends BaseJson {

    public PayTypeResult(String data) {
        super(data);
    }

    public ArrayList<Integer> PayTypes;
    public double OrderPrice;
    public double PayFee;

    @Override
    protected void readFromJson() throws JSONException {
        // The list exists before the lookup, so a missing "PayTypes" key leaves it empty and both
        // prices at 0.0, since the throw skips them.
        this.PayTypes = new ArrayList<Integer>();
        JSONArray jsonarray = getJsonObject().getJSONArray("PayTypes");
        int size = jsonarray.length();
        for (int i = 0; i < size; i++) {
            this.PayTypes.add(jsonarray.getInt(i));
        }
        this.OrderPrice = getJsonObject().getDouble("OrderPrice");
        this.PayFee = getJsonObject().getDouble("PayFee");
    }
}
