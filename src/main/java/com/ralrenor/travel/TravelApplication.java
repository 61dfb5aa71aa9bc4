/*
 * After the base class stores the instance, sets up CoreConfig with the app id, version, API url
 * and name resources and MainActivity.
 */
package com.ralrenor.travel;

import com.ralrenor.core.CoreApplication;
import com.ralrenor.core.CoreConfig;

/**
 * 商旅应用，启动时初始化CoreConfig
 */
public class TravelApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CoreConfig.getInstance().init(this, getString(R.string.app_id), getString(R.string.app_version),
                getString(R.string.api_url), getString(R.string.app_name), MainActivity.class);
    }
}
