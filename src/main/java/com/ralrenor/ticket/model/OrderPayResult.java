/*
 * Reads payment handles for several channels from five required string keys and builds a bank
 * payment address from UmPayNO.
 */
package com.ralrenor.ticket.model;

import com.ralrenor.core.api.BaseJson;

import org.json.JSONException;

public class OrderPayResult extends BaseJson {
    public String AliPayUrl;
    public String UmPayNO;
    public String WxPayID;
    public String WxNonceStr;
    public String WxCodeUrl;

    public OrderPayResult(String data) {
        super(data);
    }

    @Override
    protected void readFromJson() throws JSONException {
        // Keys are read in order; a missing one throws and leaves that field and every later one
        // null.
        this.AliPayUrl = getJsonObject().getString("AliPayUrl");
        this.UmPayNO = getJsonObject().getString("UmPayNO");
		this.WxPayID = getJsonObject().getString("WxPayID");
		this.WxNonceStr = getJsonObject().getString("WxNonceStr");
		this.WxCodeUrl = getJsonObject().getString("WxCodeUrl");
    }

    /**
     * Same address shape as CreateUmPayUrlResult.getUrl, but keyed by UmPayNO.
     */
    public String getUrl(String bankid) {
        return "https://m.soopay.net/m/html5/index.do?tradeNo=" + this.UmPayNO + "&pay_type=6&gate_id=" + bankid + "&retUrl=";
    }

}
