// Stand-in for the maker's marketing SDK, written from the app's call sites.
package com.salesforce.marketingcloud.notifications;

/**
 * How the marketing SDK's notifications look.
 */
public class NotificationCustomizationOptions {

    private final int smallIconResId;

    private NotificationCustomizationOptions(int smallIconResId) {
        this.smallIconResId = smallIconResId;
    }

    /**
     * @param smallIconResId the notifications' small icon (a drawable resource)
     */
    public static NotificationCustomizationOptions create(int smallIconResId) {
        return new NotificationCustomizationOptions(smallIconResId);
    }

    public int getSmallIconResId() {
        return smallIconResId;
    }
}
