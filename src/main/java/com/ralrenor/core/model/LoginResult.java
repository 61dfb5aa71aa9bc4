/*
 * Login reply: on success takes Token from the top-level object and builds User from the Data
 * text, which UserInfo parses on its own.
 */
package com.ralrenor.core.model;

import com.ralrenor.core.api.BaseJson;

import org.json.JSONException;

public final class LoginResult extends BaseJson
{
    public String Token;
    public UserInfo User;

    public LoginResult(String json)
    {
        super(json);
    }

    @Override
    protected void readFromJson() throws JSONException
    {
        this.Token = getJsonObject().getString("Token");
        this.User = new UserInfo(getJsonObject().getString("Data"));
    }
}
