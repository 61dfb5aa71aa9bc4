/*
 * Parses the response's "Data" array into a list of MFlightChoice, one per element, in array
 * order.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class FlightQueryResult extends BaseJson {
	public FlightQueryResult(String data) {
		super(data);
	}

	@Override
	protected void readFromJson() throws JSONException {
		JSONArray jsonarray = getJsonObject().getJSONArray("Data");
		int size = jsonarray.length();
		// The list is created after the array lookup, so a missing "Data" key leaves Flights null
		// rather than empty.
		this.Flights = new ArrayList<MFlightChoice>();
		for (int i = 0; i < size; i++) {
			this.Flights.add(new MFlightChoice(jsonarray.getString(i)));
		}
	}

	public ArrayList<MFlightChoice> Flights;

}
