/*
 * Holds app-wide settings as static members: fixed constants plus the app version, device token,
 * login token and logged-in user. Each of these four is cached in a static field and persisted
 * through DataUtils under its own "travel_" key. A getter loads its value from storage on first
 * use while the cache is null. A setter updates the cache and the stored value together. All
 * storage access goes through the application context from TravelApplication.getInstance().
 */
package com.ralrenor.travel;

import android.content.Context;

import com.ralrenor.travel.Model.UserInfo;
import com.ralrenor.travel.Tool.DataUtils;

public class Configuration {

    /**
     * 接口地址
     */
    public static final String ApiUrl = "https://api.booking-host.example";

    /**
     * DES:密钥
     */
    public static final String DES_KEY_STRING = "CHANGEME";


    /**
     * 配置文件名称
     */
    public static final String ConfigFileName = "travel";
    /**
     * 客户端类型
     */
    public static final String OsType = "2";
    /**
     * App版本号
     */
    public static String appVersion;
    //登陆用户token
    private static String token;
    /**
     * 设备Token
     */
    private static String deviceToken;
    //登陆用户信息
    private static UserInfo user;

    /**
     * A missing stored value comes back as the "" default and is cached, so later calls skip
     * storage.
     */
    public static String getAppVersion() {
        if (appVersion == null) {
            appVersion = (String) DataUtils.get(getContext(), "travel_app_version", "");
        }
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        Configuration.appVersion = appVersion;
        DataUtils.put(getContext(), "travel_app_version", appVersion);
    }

    private static Context getContext() {
        return TravelApplication.getInstance().getApplicationContext();
    }

    /**
     * 获取设备Token
     *
     * @return 设备Token
     */
    public static String getDeviceToken() {
        if (deviceToken == null) {
            deviceToken = (String) DataUtils.get(getContext(), "travel_device_token", "");
        }
        return deviceToken;
    }

    /**
     * 设置设备Token
     *
     * @param deviceToken 设备Token
     */
    public static void setDeviceToken(String deviceToken) {
        Configuration.deviceToken = deviceToken;
        DataUtils.put(getContext(), "travel_device_token", deviceToken);
    }

    /**
     * An empty stored string means nobody is logged in and yields null. Because a null user is not
     * cached, each call while logged out reads storage again.
     */
    public static UserInfo getUser() {
        if (user == null) {
            String json = (String) DataUtils.get(getContext(), "travel_login_user_info", "");
            if (json.equals(""))
                user = null;
            else
                user = new UserInfo(json);
        }
        return user;
    }

    /**
     * Clearing writes "" so the next getUser sees no login; otherwise the user's json string is
     * stored, the same text the UserInfo(json) constructor reads back.
     */
    public static void setUser(UserInfo user) {
        Configuration.user = user;
        if (user == null) {
            DataUtils.put(getContext(), "travel_login_user_info", "");
        } else {
            DataUtils.put(getContext(), "travel_login_user_info", user.json);
        }
    }

    /**
     * Read once from storage and cached afterwards, so setToken is the way to change it for the
     * rest of the process.
     */
    public static String getToken() {
        if (token == null) {
            token = (String) DataUtils.get(getContext(), "travel_token", "");
        }
        return token;
    }

    public static void setToken(String token) {
        Configuration.token = token;
        DataUtils.put(getContext(), "travel_token", token);
    }

}
