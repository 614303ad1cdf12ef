// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.phonegap.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

/**
 * Remembers the app's home: the first page the app reports as its home page.
 */
public class SalesforceWebViewClientHelper {

    private static final String PREFS = "app_home";
    private static final String URL = "url";

    public static boolean hasCachedAppHome(Context context) {
        return prefs(context).contains(URL);
    }

    /**
     * The page the web view has finished loading is the app's home.
     */
    public static void onHomePage(Context context, WebView view, String url) {
        prefs(context).edit().putString(URL, url).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
