// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.push;

import java.util.Map;

/**
 * The app's receiver of push messages (set as the SDK manager's push notification receiver).
 */
public interface PushNotificationInterface {

    /**
     * @param data the push message's data
     */
    void onPushMessageReceived(Map<String, String> data);
}
