// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics.logger;

/**
 * The SDK's logging.
 */
public class SalesforceLogger {

    /**
     * How much is logged, from least to most.
     */
    public enum Level {
        ERROR, WARN, INFO
    }
}
