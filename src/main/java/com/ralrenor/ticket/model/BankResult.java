/*
 * Turns a response's "Banks" array into a list of BankInfo, one per element, kept in array order.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BankResult extends BaseJson {

	public BankResult(String data) {
		super(data);
	}

	public ArrayList<BankInfo> Banks;

	@Override
	protected void readFromJson() throws JSONException {
		// The list exists before the array lookup, so a missing "Banks" key leaves it empty, not
		// null.
		this.Banks = new ArrayList<BankInfo>();
		JSONArray jsonarray = getJsonObject().getJSONArray("Banks");
		int size = jsonarray.length();
		for (int i = 0; i < size; i++) {
			this.Banks.add(new BankInfo(jsonarray.getString(i)));
		}

	}

}
