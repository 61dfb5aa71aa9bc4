/*
 * Parses the "Data" array into MInsurance entries, one per element, kept in array order.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class InsuranceResult extends BaseJson {
	public InsuranceResult(String data) {
		super(data);
	}

	@Override
	protected void readFromJson() throws JSONException {
		// Created before the lookup, so a missing "Data" key leaves an empty list rather than
		// null.
		this.Insurances = new ArrayList<MInsurance>();
		JSONArray jsonarray = getJsonObject().getJSONArray("Data");
		int size = jsonarray.length();
		for (int i = 0; i < size; i++) {
			this.Insurances.add(new MInsurance(jsonarray.getString(i)));
		}
	}

	public ArrayList<MInsurance> Insurances;

}
