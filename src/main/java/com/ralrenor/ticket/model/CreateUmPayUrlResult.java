/*
 * Reads PayOrderID from the response and builds a payment page address from it.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import org.json.JSONException;

public final class CreateUmPayUrlResult extends BaseJson {
	public CreateUmPayUrlResult(String data) {
		super(data);
	}
	
	/**
	 * Splices PayOrderID and bankid into a fixed HTTPS address; the pay type is fixed and the
	 * return parameter is left empty.
	 */
	public String getUrl(String bankid) {
		return "https://m.soopay.net/m/html5/index.do?tradeNo="+PayOrderID+"&pay_type=6&gate_id="+bankid+"&retUrl=";
	}

	@Override
	protected void readFromJson() throws JSONException {
		this.PayOrderID = getJsonObject().getString("PayOrderID");
	}

	public String PayOrderID;

}
