// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics;

import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.app.SalesforceSDKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics of one user in one community (or of the guest, for no user): its event store, kept
 * for the life of the process.
 */
public class SalesforceAnalyticsManager {

    private static final Map<String, SalesforceAnalyticsManager> INSTANCES = new HashMap<>();

    private final EventStoreManager eventStoreManager = new EventStoreManager();
    private final AnalyticsManager analyticsManager;

    private SalesforceAnalyticsManager(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    /**
     * @param account the user, or null for the guest
     * @param communityId the user's community, or null
     */
    public static synchronized SalesforceAnalyticsManager getInstance(UserAccount account, String communityId) {
        String key = (account == null ? "" : account.getOrgId() + "/" + account.getUserId()) + ":" + communityId;
        SalesforceAnalyticsManager instance = INSTANCES.get(key);
        if (instance == null) {
            instance = new SalesforceAnalyticsManager(new AnalyticsManager(getDeviceAppAttributes()));
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    /**
     * @return the attributes of this device and app
     */
    public static DeviceAppAttributes getDeviceAppAttributes() {
        return DeviceAppAttributes.from(SalesforceSDKManager.getInstance().getAppContext());
    }

    public EventStoreManager getEventStoreManager() {
        return eventStoreManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
