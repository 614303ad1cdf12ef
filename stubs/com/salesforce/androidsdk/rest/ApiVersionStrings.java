// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.rest;

import android.content.Context;

/**
 * The version of the org's REST API the SDK talks, and the paths built from it.
 */
public class ApiVersionStrings {

    /** The API version of this SDK; it is the same for every app. */
    public static final String VERSION_NUMBER = "v52.0";

    public static String getVersionNumber(Context context) {
        return VERSION_NUMBER;
    }

    /**
     * @return the path of the record types (sObjects) of this API version
     */
    public static String getBaseSObjectPath() {
        return RestRequest.servicesPath(VERSION_NUMBER) + "/sobjects";
    }
}
