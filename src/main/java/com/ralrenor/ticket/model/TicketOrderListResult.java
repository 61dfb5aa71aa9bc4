/*
 * Parses the "Data" array into TicketOrderListItem rows, one per element, kept in array order.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class TicketOrderListResult extends BaseJson {
    public TicketOrderListResult(String data) {
        super(data);
    }

    @Override
    protected void readFromJson() throws JSONException {
        // Made before the lookup, so a missing "Data" key leaves Orders empty; a bad element still
        // adds a partly filled row.
        this.Orders = new ArrayList<TicketOrderListItem>();
        JSONArray jsonarray = getJsonObject().getJSONArray("Data");
        int size = jsonarray.length();
        for (int i = 0; i < size; i++) {
            this.Orders.add(new TicketOrderListItem(jsonarray.getString(i)));
        }
    }

    public ArrayList<TicketOrderListItem> Orders;

}
