// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.accounts;

import android.content.Context;
import android.content.Intent;

import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.push.PushMessaging;

/**
 * Keeps the signed-in user. No OAuth server is rebuilt here: an account becomes current when
 * whoever plays the sign-in server hands it in through {@link #signIn(UserAccount)}, and logout
 * removes it. Accounts are kept in memory.
 */
public class UserAccountManager {

    /** Broadcast sent when a user has signed in. */
    public static final String USER_SWITCH_INTENT_ACTION = "com.salesforce.USERSWITCHED";
    /** Int extra of that broadcast: one of the USER_SWITCH_TYPE values. */
    public static final String EXTRA_USER_SWITCH_TYPE = "com.salesforce.USER_SWITCH_TYPE";
    /** Nobody was signed in before. */
    public static final int USER_SWITCH_TYPE_FIRST_LOGIN = 0;
    /** Another user was signed in before. */
    public static final int USER_SWITCH_TYPE_LOGIN = 1;

    private static UserAccountManager INSTANCE;

    private UserAccount currentUser;

    public static synchronized UserAccountManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserAccountManager();
        }
        return INSTANCE;
    }

    /**
     * @return the signed-in user, or null while nobody is signed in
     */
    public synchronized UserAccount getCurrentUser() {
        return currentUser;
    }

    /**
     * Makes the account handed in by the sign-in server the current user. The device is registered
     * for the user's push notifications when the app receives them, and the app is told of the
     * switch by the user-switch broadcast.
     */
    public void signIn(UserAccount account) {
        UserAccount previous;
        synchronized (this) {
            previous = currentUser;
            currentUser = account;
        }
        SalesforceSDKManager sdkManager = SalesforceSDKManager.getInstance();
        if (previous != null) {
            PushMessaging.unregister(previous);
        }
        if (sdkManager.getPushNotificationReceiver() != null) {
            PushMessaging.register(account);
        }
        Context context = sdkManager.getAppContext();
        context.sendBroadcast(new Intent(USER_SWITCH_INTENT_ACTION)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_USER_SWITCH_TYPE,
                        previous == null ? USER_SWITCH_TYPE_FIRST_LOGIN : USER_SWITCH_TYPE_LOGIN));
    }

    /**
     * Forgets the current user.
     *
     * @return the user that was signed in, or null
     */
    public UserAccount signOut() {
        UserAccount account;
        synchronized (this) {
            account = currentUser;
            currentUser = null;
        }
        if (account != null) {
            PushMessaging.unregister(account);
        }
        return account;
    }

    /**
     * Starts the sign-in of a new user: the app's login activity.
     */
    public void switchToNewUser() {
        SalesforceSDKManager sdkManager = SalesforceSDKManager.getInstance();
        Context context = sdkManager.getAppContext();
        context.startActivity(new Intent(context, sdkManager.getLoginActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
