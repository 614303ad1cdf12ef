// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.push;

import android.content.Context;

import com.salesforce.androidsdk.accounts.UserAccount;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push registration of the signed-in users. The device is registered for a user at sign-in when
 * the app receives push messages, and unregistered when the user leaves. The registration is kept
 * in memory; no push server is reached.
 */
public class PushMessaging {

    private static final Set<String> registeredUsers =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void register(UserAccount account) {
        registeredUsers.add(key(account));
    }

    public static void unregister(UserAccount account) {
        registeredUsers.remove(key(account));
    }

    /**
     * @return whether the device is registered for the user's push messages; false for no user
     */
    public static boolean isRegistered(Context context, UserAccount account) {
        return account != null && registeredUsers.contains(key(account));
    }

    private static String key(UserAccount account) {
        return account.getOrgId() + "/" + account.getUserId();
    }
}
