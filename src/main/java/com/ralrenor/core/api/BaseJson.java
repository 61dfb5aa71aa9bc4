/*
 * Parses a server reply and decides success; subclasses read their own fields in readFromJson via
 * getJsonObject. That hook runs inside this constructor, before any subclass field initializers,
 * so an initializer on a field it sets would overwrite the parsed value.
 */
package com.ralrenor.core.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据。
 */
abstract public class BaseJson
{
    /**
     * 原始数据。
     */
    public String json;

    /**
     * 请求是否成功。
     */
    private boolean successed;

    /**
     * Json对象（需要在包含了有效数据时才有效）。
     */
    private JSONObject jsonObject = null;

    /**
     * 请求错误说明。
     */
    private String error;

    /**
     * 将Json数据（Json对象）读入对象。
     */
    abstract protected void readFromJson() throws JSONException;

    public BaseJson(String json)
    {
        try
        {
            this.json = json;
            this.jsonObject = new JSONObject(json);
            // With Successed present, 0 means success, Error is required, and readFromJson runs
            // only on success; without it the object is all data and success is set only after
            // readFromJson returns.
            if (this.jsonObject.has("Successed") )
            {
                this.successed = this.jsonObject.getInt("Successed") == 0;
                this.error = this.jsonObject.getString("Error");
                if (this.successed)
                    this.readFromJson();
            } else
            {
                this.readFromJson();
                this.successed = true;
            }
        } catch (JSONException e)
        {
            this.successed = false;
            this.error = "数据解析失败。";
        }
    }

    /**
     * Json对象。
     */
    protected final JSONObject getJsonObject()
    {
        return jsonObject;
    }

    /**
     * Json原始字符串。
     */
    protected final String getJson()
    {
        return json;
    }

    public final boolean getSuccessed()
    {
        return successed;
    }

    public final String getError()
    {
        return error;
    }
}
