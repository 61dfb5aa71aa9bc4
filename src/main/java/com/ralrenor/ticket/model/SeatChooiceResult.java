/*
 * Parses the "Data" array into MSeatChoice entries, one per element, kept in array order.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class SeatChooiceResult extends BaseJson {
	public SeatChooiceResult(String data) {
		super(data);
	}

	@Override
	protected void readFromJson() throws JSONException {
		// Made before the lookup, so a missing "Data" key leaves Seats empty, not null.
		this.Seats = new ArrayList<MSeatChoice>();
		JSONArray jsonarray = getJsonObject().getJSONArray("Data");
		int size = jsonarray.length();
		for (int i = 0; i < size; i++) {
			this.Seats.add(new MSeatChoice(jsonarray.getString(i)));
		}
	}

	public ArrayList<MSeatChoice> Seats;

}
