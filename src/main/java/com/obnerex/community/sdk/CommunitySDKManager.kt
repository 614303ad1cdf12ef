/*
 * Extends the Salesforce hybrid SDK manager for the community app, and the constructor's init
 * block does all the wiring. It stores itself in INSTANCE, sets up hybrid mode with the community
 * webview activity, attaches a push presenter and then announces that app creation is complete.
 * Dev support queries are delegated to a lazily obtained DevActionManager. Guest status and
 * preference lookup both depend on whether the account manager has a current user.
 */
package com.obnerex.community.sdk

import android.app.Activity
import android.app.Application
import android.content.Context

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.current.IsGuestProvider
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.push.PushPresenter
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.app.SalesforceSDKManager
import com.salesforce.androidsdk.phonegap.app.SalesforceHybridSDKManager
import com.salesforce.androidsdk.rest.ClientManager
import com.salesforce.androidsdk.util.EventsObservable

import dagger.Lazy

class CommunitySDKManager(
    context: Context?,
    mainActivity: Class<out Activity>?,
    loginActivity: Class<out Activity>?,
    private val lazyDevActionManager: Lazy<DevActionManager>,
    lazyLogger: Lazy<Logger>
) : SalesforceHybridSDKManager(context, mainActivity, loginActivity), IsGuestProvider {

    init {
        // INSTANCE is set before initHybrid and the push setup run, so anything reading it during
        // those calls sees a manager whose construction is not yet finished.
        @Suppress("LeakingThis")
        INSTANCE = this

        // The constructor's mainActivity argument is not passed here; CommunitiesWebviewActivity
        // is used in its place.
        initHybrid(context, CommunitiesWebviewActivity::class.java, loginActivity)

        @Suppress("LeakingThis")
        pushNotificationReceiver = PushPresenter(this, DrawerManager(appContext as Application), GlobalMarkerScope)

        // Let the app know we're done creating.
        EventsObservable.get().notifyEvent(EventsObservable.EventType.AppCreateComplete)
    }

    override fun isGuest(): Boolean = userAccountManager.currentUser == null

    override fun isDevSupportEnabled(): Boolean = lazyDevActionManager.get().isDevSupportEnabled()

    override fun getLoginOptions(): ClientManager.LoginOptions = getLoginOptions("", "")


    /**
     * Callers can add entries to additionalParameters without a null check, because this override
     * always replaces a null map with an empty HashMap.
     */
    override fun getLoginOptions(jwt: String, url: String): ClientManager.LoginOptions {
        val loginOptions: ClientManager.LoginOptions = super.getLoginOptions(jwt, url)
        // Always hand out a non-null map of additional parameters.
        loginOptions.additionalParameters = loginOptions.additionalParameters ?: HashMap()

        return loginOptions
    }

    override fun getDevActions(frontActivity: Activity?): LinkedHashMap<String, SalesforceSDKManager.DevActionHandler> =
        lazyDevActionManager.get().getDevActions(frontActivity, super.getDevActions(frontActivity))

    override fun getDevSupportInfos(): List<String> = lazyDevActionManager.get().getDevSupportInfo()

    // Drops every non-ASCII or non-printable character from the app name.
    override fun provideAppName(): String = super.provideAppName().replace(Regex("\\P{ASCII}|\\P{Print}"), "")

    /**
     * A guest with no current user gets null. Otherwise the key is searched in the current user's
     * admin preferences through CaselessMapSearch.
     */
    fun getPref(key: String): String? =
            if (userAccountManager.currentUser == null) null
            else CaselessMapSearch(adminSettingsManager.getPrefs(userAccountManager.currentUser)).search(key)
}

/**
 * Gives the inverse of isGuest for any UserAccountManager.
 */
fun UserAccountManager.isAuthenticated(): Boolean = currentUser != null
