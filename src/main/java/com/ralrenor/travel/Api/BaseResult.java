/*
 * Reply holder for services whose answer is only the success flag and the error text.
 */
package com.ralrenor.travel.Api;

import org.json.JSONException;

/**
 * 通用的结果
 *
 */

public final class BaseResult extends BaseJson {
    public BaseResult(String json) {
        super(json);
    }

    @Override
    protected void readFromJson() throws JSONException {

    }
}
