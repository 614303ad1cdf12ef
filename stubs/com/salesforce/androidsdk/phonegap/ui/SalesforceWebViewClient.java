// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.phonegap.ui;

import android.net.Uri;
import android.webkit.WebView;

import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.accounts.UserAccountManager;
import com.salesforce.androidsdk.config.BootConfig;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The hybrid app's web view client: Cordova's, except that a link to the signed-in user's start
 * page is opened with the user's session, through the front door.
 */
public class SalesforceWebViewClient extends SystemWebViewClient {

    public SalesforceWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    /**
     * @throws com.salesforce.androidsdk.rest.ClientManager.AccountInfoNotFoundException when the
     * link is the signed-in user's start page and the user's account lacks what its client needs
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UserAccount account = UserAccountManager.getInstance().getCurrentUser();
        if (account != null && isStartPage(url, account, BootConfig.getBootConfig(view.getContext()))) {
            view.loadUrl(SalesforceDroidGapActivity.frontDoorUrl(url, false));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private static boolean isStartPage(String url, UserAccount account, BootConfig bootConfig) {
        String page = Uri.parse(url).buildUpon().clearQuery().fragment(null).build().toString();
        return page.equals(SalesforceDroidGapActivity.resolve(account.getSiteUrl(), bootConfig.getStartPage()));
    }
}
