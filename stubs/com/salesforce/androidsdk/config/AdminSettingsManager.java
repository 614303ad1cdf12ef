// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.config;

import com.salesforce.androidsdk.accounts.UserAccount;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-user admin settings, the attributes the org's admin sets for the app. The sign-in hands them
 * over with the user ({@link #setPrefs}); they are kept in memory until the user logs out.
 */
public class AdminSettingsManager {

    private final Map<String, Map<String, String>> prefsByUser = new ConcurrentHashMap<>();

    public void setPrefs(Map<String, String> prefs, UserAccount account) {
        prefsByUser.put(key(account), Collections.unmodifiableMap(new HashMap<>(prefs)));
    }

    /**
     * @return the user's settings; empty when none were handed over
     */
    public Map<String, String> getPrefs(UserAccount account) {
        Map<String, String> prefs = prefsByUser.get(key(account));
        return prefs == null ? Collections.<String, String>emptyMap() : prefs;
    }

    public void resetPrefs(UserAccount account) {
        prefsByUser.remove(key(account));
    }

    private static String key(UserAccount account) {
        return account.getOrgId() + "/" + account.getUserId();
    }
}
