// Stand-in for the maker's marketing SDK, written from the app's call sites.
package com.salesforce.marketingcloud.messages.push;

import java.util.Map;

/**
 * The marketing SDK's push messages: the device's push token, and which messages are its own.
 */
public class PushMessageManager {

    /** Data key naming the marketing account a push message comes from. */
    public static final String MID_KEY = "mid";

    private volatile String pushToken;

    /**
     * A push message is the marketing SDK's when its data names the marketing account it comes
     * from.
     */
    public static boolean isMarketingCloudPush(Map<String, String> data) {
        String mid = data.get(MID_KEY);
        return mid != null && !mid.isEmpty();
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
