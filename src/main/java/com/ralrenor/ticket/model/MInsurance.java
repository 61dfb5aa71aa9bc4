/*
 * Holds one insurance product, parsed from JSON text or left at defaults by the no-argument
 * constructor.
 */
package com.ralrenor.ticket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MInsurance {
	public MInsurance(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			this.InsuranceName = jsonobject.getString("InsuranceName");
			this.InsuranceProductID = jsonobject.getInt("InsuranceProductID");
			this.InsuranceCoverage = jsonobject.getString("InsuranceCoverage");
			this.InsuranceLimit = jsonobject.getString("InsuranceLimit");
			this.InsurancePrice = jsonobject.getString("InsurancePrice");
			// SalePrice is the only double here, while InsurancePrice stays the string sent; a
			// failure at any key leaves later fields null or 0.
			this.SalePrice = jsonobject.getDouble("SalePrice");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public MInsurance() {
	}

	public String InsuranceName;
	public String InsurancePrice;

	public int InsuranceProductID;
	public String InsuranceCoverage;
	public String InsuranceLimit;
	public double SalePrice;
	/**
	 * Not read from JSON; starts false.
	 */
	public boolean Checked;
}
