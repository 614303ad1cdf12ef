// Stand-in for the maker's marketing SDK, written from the app's call sites.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

/**
 * What the marketing SDK is initialised with.
 */
public class MarketingCloudConfig {

    public static class Builder {

        private String applicationId;
        private String accessToken;
        private String marketingCloudServerUrl;
        private String mid;
        private NotificationCustomizationOptions notificationCustomizationOptions;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String marketingCloudServerUrl) {
            this.marketingCloudServerUrl = marketingCloudServerUrl;
            return this;
        }

        /**
         * @param mid the marketing account's id
         */
        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationCustomizationOptions = options;
            return this;
        }

        /**
         * This stub ignores the context and checks no setting, so a config with missing or
         * malformed values still builds; the marketing SDK's builder instead rejects a config that
         * lacks its required settings.
         */
        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this);
        }
    }

    private final String applicationId;
    private final String accessToken;
    private final String marketingCloudServerUrl;
    private final String mid;
    private final NotificationCustomizationOptions notificationCustomizationOptions;

    private MarketingCloudConfig(Builder builder) {
        applicationId = builder.applicationId;
        accessToken = builder.accessToken;
        marketingCloudServerUrl = builder.marketingCloudServerUrl;
        mid = builder.mid;
        notificationCustomizationOptions = builder.notificationCustomizationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMarketingCloudServerUrl() {
        return marketingCloudServerUrl;
    }

    public String getMid() {
        return mid;
    }

    public NotificationCustomizationOptions getNotificationCustomizationOptions() {
        return notificationCustomizationOptions;
    }
}
