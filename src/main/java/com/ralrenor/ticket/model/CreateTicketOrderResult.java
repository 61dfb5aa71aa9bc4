/*
 * Reads the new order's ID as a string from the top-level "OrderID" key of the response; a missing
 * key throws JSONException.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import org.json.JSONException;

public final class CreateTicketOrderResult extends BaseJson {
	public CreateTicketOrderResult(String data) {
		super(data);
	}

	@Override
	protected void readFromJson() throws JSONException {
		this.OrderID = getJsonObject().getString("OrderID");
	}

	public String OrderID;

}
