// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the analytics events tell of the device and the app.
 */
public class DeviceAppAttributes {

    private final String appName;
    private final String appVersion;
    private final String osName;
    private final String osVersion;
    private final String deviceModel;

    private DeviceAppAttributes(String appName, String appVersion, String osName, String osVersion, String deviceModel) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.osName = osName;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
    }

    static DeviceAppAttributes from(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appVersion;
        try {
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return new DeviceAppAttributes(
                context.getApplicationInfo().loadLabel(packageManager).toString(),
                appVersion,
                "android",
                Build.VERSION.RELEASE,
                Build.MODEL);
    }

    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("appName", appName)
                    .put("appVersion", appVersion)
                    .put("osName", osName)
                    .put("osVersion", osVersion)
                    .put("deviceModel", deviceModel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
