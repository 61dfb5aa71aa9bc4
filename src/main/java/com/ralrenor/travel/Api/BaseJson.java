/*
 * Parses a service reply once, in the constructor, and records whether it succeeded and any error
 * text. Subclasses read their own fields in readFromJson, which runs for a successful reply or for
 * one without a Successed key.
 */
package com.ralrenor.travel.Api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 基类
 *
 */

public abstract  class BaseJson {

    private JSONObject jsonObject;

    public String json;
    private boolean successed;
    private String error;

    public BaseJson(String json) {
        try {
            this.json = json;
            jsonObject = new JSONObject(json);
            if (jsonObject.has("Successed")) {
                // A Successed value of 0 means success. Error is read in both cases, and if Error
                // is missing the exception marks the result as failed.
                successed = jsonObject.getInt("Successed") == 0;
                error = jsonObject.getString("Error");
                if (successed) {
                    readFromJson();
                }
            } else {
                // Without a Successed key, successed keeps its default of false even when
                // readFromJson succeeds.
                readFromJson();
            }
        } catch (JSONException e) {
            successed = false;
            error = "数据解析失败。";
        }
    }

    protected final JSONObject getJsonObject() {
        return this.jsonObject;
    }

    /**
     *
     * @return 最初的json字符串
     */
    protected final String getJson() {
        return this.json;
    }

    public final boolean getSuccessed() {
        return this.successed;
    }

    public final String getError() {
        return this.error;
    }

    protected abstract void readFromJson() throws JSONException;
}
