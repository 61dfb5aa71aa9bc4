/*
 * Process-wide singleton that holds the logged-in user, the auth and device tokens, and the app
 * settings passed to init. The user and tokens are read lazily from DataUtils storage and written
 * back by the Context-taking setters. init must run first, since it stores the version and loads
 * both tokens.
 */
package com.ralrenor.core;

import android.content.Context;

import com.ralrenor.core.model.UserInfo;

public class CoreConfig {

	private UserInfo user;
	private String Token;
	private String DeviceToken;
	private String AppID;
	private String Version;
	private String ApiUrl;
	private Class<?> MainActivityClass;
	private String appName;

	private static CoreConfig intance = new CoreConfig();

	private CoreConfig() {
	}

	/**
	 * Static shortcut that reads storage through the application context from CoreApplication.
	 */
	public static UserInfo getUser() {
		Context context = CoreApplication.getInstance()
				.getApplicationContext();
		return CoreConfig.getInstance().getUser(context);
	}

	public UserInfo getUser(Context context) {
		// A null user is reloaded from storage on every call, so while logged out each call reads
		// storage again.
		if (this.user == null) {
			String userJson = (String) DataUtils.get(context,
					"travel_login_user_info", "");
			// An empty stored string means no user; setUser(null) then writes "" back.
			if (userJson.equals("")) {
				setUser(context, null);
			} else {
				setUser(context, new UserInfo(userJson));
			}
		}
		return this.user;
	}

	public void setUser(Context context, UserInfo user) {
		this.user = user;
		// Clearing the user stores "" rather than removing the key, which is the value getUser
		// treats as logged out.
		if (user == null) {
			DataUtils.put(context, "travel_login_user_info", "");
		} else {
			DataUtils.put(context, "travel_login_user_info", user.json);
		}
	}

	public static CoreConfig getInstance() {
		return intance;
	}

	public void init(Context context, String appId, String version, String apiUrl, String appName, Class<?> mainActivityClass){
		this.setAppID(appId);
		this.setVersion(version);
		this.setApiUrl(apiUrl);
		this.appName = appName;
		this.setMainActivityClass(mainActivityClass);
		
		DataUtils.put(context, "travel_app_version", version);
		setToken(DataUtils.get(context, "travel_token", "").toString());
		setDeviceToken(DataUtils.get(context, "travel_device_token", "")
				.toString());
	}
	
	/**
	 * The Context overloads persist to storage, while setToken(String) and setDeviceToken(String)
	 * change only the in-memory value.
	 */
	public void setToken(Context context, String token) {
		this.setToken(token);
		DataUtils.put(context, "travel_token", token);
	}

	public void setToken(Context context, String token, String deviceToken) {
		this.setDeviceToken(deviceToken);
		this.setToken(token);
		DataUtils.put(context, "travel_token", token);
		DataUtils.put(context, "travel_device_token", deviceToken);
	}

	public void setDeviceToken(Context context, String deviceToken) {
		this.setDeviceToken(deviceToken);
		DataUtils.put(context, "travel_device_token", deviceToken);
	}

	public String getToken(Context context) {
		// Loads from storage only while the cached value is null, for example when init has not
		// run.
		if (Token == null) {
			Token = (String) DataUtils.get(context, "travel_token", "");
		}

		return Token;
	}

	public void setToken(String token) {
		this.Token = token;
	}

	public String getDeviceToken(Context context) {
		if (DeviceToken == null) {
			DeviceToken = (String) DataUtils
					.get(context, "travel_device_token", "");
		}
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.DeviceToken = deviceToken;
	}

	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getApiUrl() {
		return ApiUrl;
	}

	public void setApiUrl(String apiUrl) {
		ApiUrl = apiUrl;
	}

	public Class<?> getMainActivityClass() {
		return MainActivityClass;
	}

	public void setMainActivityClass(Class<?> mainActivityClass) {
		MainActivityClass = mainActivityClass;
	}

	public String getAppName() {
		return appName;
	}
	
	
}
