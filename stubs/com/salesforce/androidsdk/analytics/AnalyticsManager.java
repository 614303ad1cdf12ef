// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics;

/**
 * What the events built for one analytics manager share: the device and app they come from.
 */
public class AnalyticsManager {

    private final DeviceAppAttributes deviceAppAttributes;

    AnalyticsManager(DeviceAppAttributes deviceAppAttributes) {
        this.deviceAppAttributes = deviceAppAttributes;
    }

    public DeviceAppAttributes getDeviceAppAttributes() {
        return deviceAppAttributes;
    }
}
