/*
 * Holds app version details parsed from a JSON string through BaseJson; readFromJson fills the
 * three fields from getJsonObject.
 */
package com.ralrenor.core.model;

import com.ralrenor.core.api.BaseJson;

import org.json.JSONException;

/**
 * 版本信息
 */
public final class MVersion extends BaseJson
{
    // No initializers: readFromJson fills these from the super constructor.
    private String AppVersion;
    private String Info;
    private String DownloadUrl;

    public MVersion(String json)
    {
        super(json);
    }

    @Override
    protected void readFromJson() throws JSONException
    {
        // getString throws JSONException when a key is missing, so all three keys are required.
        this.AppVersion = getJsonObject().getString("AppVersion");
        this.Info = getJsonObject().getString("Info");
        this.DownloadUrl = getJsonObject().getString("DownloadUrl");
    }

    public String getAppVersion()
    {
        return AppVersion;
    }

    public String getInfo()
    {
        return Info;
    }

    public String getDownloadUrl()
    {
        return DownloadUrl;
    }
}
