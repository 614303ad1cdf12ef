// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.phonegap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.accounts.UserAccountManager;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.config.BootConfig;
import com.salesforce.androidsdk.rest.ClientManager;
import com.salesforce.androidsdk.rest.RestClient;

import org.apache.cordova.CordovaActivity;

import java.net.URI;

/**
 * The hybrid app's Cordova activity. It shows the boot config's unauthenticated start page while
 * nobody is signed in, else the user's start page through the front door (which turns the user's
 * token into the web session), and follows the user switches.
 */
public class SalesforceDroidGapActivity extends CordovaActivity {

    private final BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUserSwitched();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cordova's set-up, which its loadUrl would otherwise do on the first load: the web view,
        // the content views and the plugins.
        init();
        registerReceiver(userSwitchReceiver, new IntentFilter(UserAccountManager.USER_SWITCH_INTENT_ACTION));
    }

    private boolean startPageLoaded;
    /** The user whose start page the web view was opened with, or null for a guest. */
    private UserAccount pageUser;

    /**
     * The start page loads on the first resume, so an activity that finished in onCreate (which
     * Android does not resume) loads none. A later resume with another user signed in than the one
     * the page was opened for opens that user's start page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) return;
        UserAccount user = getRestClient() == null ? null : UserAccountManager.getInstance().getCurrentUser();
        if (!startPageLoaded && user == null) {
            loadUrl(getBootConfig().getUnauthenticatedStartPage());
        } else if (!startPageLoaded || user != null && user != pageUser) {
            loadUrl(getFrontDoorUrl(getBootConfig().getStartPage(), true));
        }
        startPageLoaded = true;
        pageUser = user;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(userSwitchReceiver);
        super.onDestroy();
    }

    /**
     * Looks the view up as a plain activity does: the app's callers take the view as found, with no
     * promise of nullability either way.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public BootConfig getBootConfig() {
        return BootConfig.getBootConfig(this);
    }

    /**
     * @return the signed-in user's client, or null while nobody is signed in
     */
    public RestClient getRestClient() {
        try {
            return SalesforceSDKManager.getInstance().getClientManager().peekRestClient();
        } catch (ClientManager.AccountInfoNotFoundException e) {
            return null;
        }
    }

    /**
     * @param url the page to open
     * @param isRelative whether the url is relative to the signed-in user's site
     * @return the front door URL that opens the page with the signed-in user's session
     * @throws ClientManager.AccountInfoNotFoundException when nobody is signed in
     */
    public String getFrontDoorUrl(String url, boolean isRelative) {
        return frontDoorUrl(url, isRelative);
    }

    /**
     * Opens the page with the signed-in user's session; while nobody is signed in, the sign-in of
     * a user starts instead (and the start page follows on the user switch).
     */
    public void refresh(String url) {
        if (getRestClient() == null) {
            SalesforceSDKManager.getInstance().getUserAccountManager().switchToNewUser();
        } else {
            loadUrl(getFrontDoorUrl(url, Uri.parse(url).getScheme() == null));
        }
    }

    /**
     * A user has signed in: their start page is opened.
     */
    public void onUserSwitched() {
        pageUser = UserAccountManager.getInstance().getCurrentUser();
        loadUrl(getFrontDoorUrl(getBootConfig().getStartPage(), true));
    }

    static String frontDoorUrl(String url, boolean isRelative) {
        UserAccount account = UserAccountManager.getInstance().getCurrentUser();
        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient(account);
        String site = account.getSiteUrl();
        String page = isRelative ? resolve(site, url) : url;
        return site.replaceAll("/+$", "") + "/secur/frontdoor.jsp?sid=" + Uri.encode(client.getAuthToken())
                + "&retURL=" + Uri.encode(page);
    }

    /**
     * @return the page, relative to the site, as a full URL
     */
    static String resolve(String site, String page) {
        return URI.create(site.endsWith("/") ? site : site + "/").resolve(page).toString();
    }
}
