// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.phonegap.util;

import android.util.Log;

import com.salesforce.androidsdk.analytics.logger.SalesforceLogger;

/**
 * The hybrid SDK's log, written to Android's log. Messages above the set level are dropped.
 */
public class SalesforceHybridLogger {

    private static volatile SalesforceLogger.Level level = SalesforceLogger.Level.INFO;

    public static void setLogLevel(SalesforceLogger.Level level) {
        SalesforceHybridLogger.level = level;
    }

    public static void e(String tag, String message) {
        if (isLogged(SalesforceLogger.Level.ERROR)) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (isLogged(SalesforceLogger.Level.WARN)) {
            Log.w(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (isLogged(SalesforceLogger.Level.INFO)) {
            Log.i(tag, message);
        }
    }

    public static void i(String tag, String message, Throwable e) {
        if (isLogged(SalesforceLogger.Level.INFO)) {
            Log.i(tag, message, e);
        }
    }

    private static boolean isLogged(SalesforceLogger.Level messageLevel) {
        return messageLevel.ordinal() <= level.ordinal();
    }
}
