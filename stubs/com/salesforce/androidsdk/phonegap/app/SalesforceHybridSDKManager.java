// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.phonegap.app;

import android.app.Activity;
import android.content.Context;

import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.config.BootConfig;

/**
 * The SDK manager of a hybrid (Cordova) app.
 */
public class SalesforceHybridSDKManager extends SalesforceSDKManager {

    protected SalesforceHybridSDKManager(Context context, Class<? extends Activity> mainActivity,
                                         Class<? extends Activity> loginActivity) {
        super(context, mainActivity, loginActivity);
    }

    /**
     * Sets the hybrid app up: this manager becomes the instance, with the activities it runs with,
     * and the app's boot config is read (the app can't run without one).
     */
    protected void initHybrid(Context context, Class<? extends Activity> mainActivity,
                              Class<? extends Activity> loginActivity) {
        INSTANCE = this;
        mainActivityClass = mainActivity;
        loginActivityClass = loginActivity;
        BootConfig.getBootConfig(context);
    }
}
