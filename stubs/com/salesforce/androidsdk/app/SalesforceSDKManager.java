// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.accounts.UserAccountManager;
import com.salesforce.androidsdk.config.AdminSettingsManager;
import com.salesforce.androidsdk.config.LoginServerManager;
import com.salesforce.androidsdk.push.PushNotificationInterface;
import com.salesforce.androidsdk.rest.ClientManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The SDK's entry point: the app creates one and it is the instance from then on.
 */
public class SalesforceSDKManager {

    /**
     * A dev support action, run when it is chosen in the dev support dialog.
     */
    public interface DevActionHandler {
        void onSelected();
    }

    protected static SalesforceSDKManager INSTANCE;

    protected Context appContext;
    protected Class<? extends Activity> mainActivityClass;
    protected Class<? extends Activity> loginActivityClass;

    private final ClientManager clientManager = new ClientManager();
    private final AdminSettingsManager adminSettingsManager = new AdminSettingsManager();
    private final LoginServerManager loginServerManager;
    private PushNotificationInterface pushNotificationReceiver;

    /**
     * @param mainActivity the app's main activity
     * @param loginActivity the activity the sign-in of a user starts with
     */
    protected SalesforceSDKManager(Context context, Class<? extends Activity> mainActivity,
                                   Class<? extends Activity> loginActivity) {
        appContext = context instanceof Application ? context : context.getApplicationContext();
        mainActivityClass = mainActivity;
        loginActivityClass = loginActivity;
        loginServerManager = new LoginServerManager(appContext);
    }

    public static SalesforceSDKManager getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return mainActivityClass;
    }

    public Class<? extends Activity> getLoginActivityClass() {
        return loginActivityClass;
    }

    public UserAccountManager getUserAccountManager() {
        return UserAccountManager.getInstance();
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    public LoginServerManager getLoginServerManager() {
        return loginServerManager;
    }

    public AdminSettingsManager getAdminSettingsManager() {
        return adminSettingsManager;
    }

    public PushNotificationInterface getPushNotificationReceiver() {
        return pushNotificationReceiver;
    }

    /**
     * @param receiver where the push messages of the signed-in users go
     */
    public void setPushNotificationReceiver(PushNotificationInterface receiver) {
        pushNotificationReceiver = receiver;
    }

    /**
     * @return the app's label
     */
    public String provideAppName() {
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }

    /**
     * @return whether the device is connected to a network
     */
    public boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public ClientManager.LoginOptions getLoginOptions() {
        return getLoginOptions(null, null);
    }

    /**
     * @return the options of a sign-in at the selected login server
     */
    public ClientManager.LoginOptions getLoginOptions(String jwt, String url) {
        LoginServerManager.LoginServer server = loginServerManager.getSelectedLoginServer();
        return new ClientManager.LoginOptions(server == null ? null : server.url, jwt, url);
    }

    public void logout(Activity frontActivity) {
        logout(frontActivity, true);
    }

    /**
     * Signs the current user out: the account, its client, its admin settings and the web session
     * (cookies) are dropped.
     *
     * @param frontActivity the activity in front, or null
     * @param showLoginPage whether the sign-in of a new user starts then
     */
    public void logout(Activity frontActivity, boolean showLoginPage) {
        UserAccount account = getUserAccountManager().signOut();
        if (account != null) {
            clientManager.removeClient(account);
            adminSettingsManager.resetPrefs(account);
        }
        CookieManager.getInstance().removeAllCookies(null);
        if (showLoginPage) {
            if (frontActivity != null) {
                frontActivity.startActivity(new Intent(frontActivity, loginActivityClass));
            } else {
                getUserAccountManager().switchToNewUser();
            }
        }
    }

    /**
     * Dev support is on for debuggable builds.
     */
    public boolean isDevSupportEnabled() {
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * @return the dev support actions by label, in the order shown
     */
    public LinkedHashMap<String, DevActionHandler> getDevActions(final Activity frontActivity) {
        LinkedHashMap<String, DevActionHandler> actions = new LinkedHashMap<>();
        actions.put("Logout", () -> logout(frontActivity));
        actions.put("Switch user", () -> getUserAccountManager().switchToNewUser());
        return actions;
    }

    /**
     * @return the dev support information, as label and value in turn
     */
    public List<String> getDevSupportInfos() {
        UserAccount user = getUserAccountManager().getCurrentUser();
        LoginServerManager.LoginServer server = loginServerManager.getSelectedLoginServer();
        return new ArrayList<>(Arrays.asList(
                "App name", provideAppName(),
                "User", user == null ? "None" : user.getUserId(),
                "Login server", server == null ? "None" : server.url));
    }

    /**
     * Shows the dev support dialog over the activity: the dev actions, one of which runs when
     * chosen, and the dev support information behind its Info button.
     */
    public void showDevSupportDialog(final Activity frontActivity) {
        LinkedHashMap<String, DevActionHandler> actions = getDevActions(frontActivity);
        final List<DevActionHandler> handlers = new ArrayList<>(actions.values());
        new AlertDialog.Builder(frontActivity)
                .setTitle(provideAppName() + " Dev Support")
                .setItems(actions.keySet().toArray(new String[0]), (dialog, which) -> handlers.get(which).onSelected())
                .setNeutralButton("Info", (dialog, which) -> showDevSupportInfos(frontActivity))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showDevSupportInfos(Activity frontActivity) {
        List<String> infos = getDevSupportInfos();
        StringBuilder message = new StringBuilder();
        for (int i = 0; i + 1 < infos.size(); i += 2) {
            message.append(infos.get(i)).append(": ").append(infos.get(i + 1)).append('\n');
        }
        new AlertDialog.Builder(frontActivity)
                .setTitle("Dev Info")
                .setMessage(message.toString().trim())
                .setPositiveButton("OK", null)
                .show();
    }
}
