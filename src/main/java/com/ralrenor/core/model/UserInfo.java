/*
 * User profile read from a reply: readFromJson accepts either an object whose Data key holds the
 * profile as text, or the profile object itself, as when LoginResult passes its Data string.
 */
package com.ralrenor.core.model;

import com.ralrenor.core.api.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public final class UserInfo extends BaseJson {

    /**
     * 用户ID
     */
    public int UserID;
    /**
     * 用户账户
     */
    public String UserAccount;
    /**
     * 用户名称
     */
    public String UserName;
    /**
     * 所属服务商ID
     */
    public int CompanyID;
    /**
     * 所属服务商名称
     */
    public String CompanyName;
    /**
     * 所属代理商ID
     */
    public String AgentCompanyID;
    /**
     * 用户所属部门
     */
    public String DepartmentName;
    /**
     * 身份证号
     */
    public String CardID;
    /**
     * 证件类型
     */
    public int IdentiryType;
    /**
     * 用户性别
     */
    public int UserGender;
    /**
     * 用户职权
     */
    public int UserRole;
    /**
     * 服务电话
     */
    public String ServicePhone;

    public UserInfo(String json){
        super(json);
    }

    @Override
    protected void readFromJson() throws JSONException {
        JSONObject joData;
        // Data is read as a string and parsed again, so a nested profile becomes a separate
        // JSONObject; without Data the top-level object holds the fields.
        if(this.getJsonObject().has("Data"))
            joData = new JSONObject(this.getJsonObject().getString("Data"));
        else
            joData = this.getJsonObject();
        // Every key is required: the first missing or mistyped one throws, leaving earlier fields
        // set and later ones at defaults, and BaseJson marks the object unsuccessful.
        this.UserID = joData.getInt("UserID");
        this.UserAccount = joData.getString("UserAccount");
        this.UserName = joData.getString("UserName");
        this.CompanyID = joData.getInt("CompanyID");
        this.CompanyName = joData.getString("CompanyName");
        this.UserRole = joData.getInt("UserRole");
        this.AgentCompanyID = joData.getString("AgentCompanyID");
        this.DepartmentName = joData.getString("DepartmentName");
        this.CardID = joData.getString("CardID");
        this.IdentiryType = joData.getInt("IdentiryType");
        this.UserGender = joData.getInt("UserGender");
        this.ServicePhone = joData.getString("ServicePhone");
    }
}
