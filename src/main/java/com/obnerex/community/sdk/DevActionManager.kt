/*
 * Chooses which developer menu actions and support details to show, based on the build flavor
 * (Playground or Publisher), the dev flag and, in non-dev Publisher builds, the sandbox status.
 * getDevDialogStatus turns these inputs into one DevDialogStatus, and isDevSupportEnabled,
 * getDevSupportInfo and getDevActions all branch on it. getDevActions builds its result by
 * chaining apply-style extensions, and each extension inserts one handler into the map. Handlers
 * only launch work when selected, either in the injected scope or in the front activity. Managers
 * are held as dagger Lazy values, so they are only resolved when a branch actually needs them.
 */
package com.obnerex.community.sdk

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.net.Uri
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.startSplash
import com.obnerex.community.app.toast
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.sandbox.SandboxManager
import com.obnerex.community.webview.WebkitManager
import com.salesforce.androidsdk.app.SalesforceSDKManager
import com.salesforce.androidsdk.auth.HttpAccess
import com.salesforce.androidsdk.push.PushMessaging
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Builds the dev actions and the dev support info.
 */
class DevActionManager (
    internal val application: Application,
    private val buildManager: BuildManager,
    private val lazySdkManager: Lazy<CommunitySDKManager>,
    private val lazySandboxManager: Lazy<SandboxManager>,
    private val lazyLogger: Lazy<Logger>,
    private val lazyPlaygroundManager: Lazy<PlaygroundManager>,
    internal val scope: CoroutineScope,
    internal val feedbackManager: FeedbackManager,
) {
    /**
     * The when has no else branch, so a new BuildTypeX subtype will not compile until it gets a
     * case here. A Publisher build that is not dev only opens the menu when the sandbox status is
     * exactly Allowed; any other status gives Disabled.
     */
    private fun getDevDialogStatus(): DevDialogStatus {
        return when(buildManager.facade.buildTypeX) {
            is BuildTypeX.Playground -> {
                when (buildManager.isDev()) {
                    true -> DevDialogStatus.PlaygroundDev
                    false -> DevDialogStatus.PlaygroundRelease
                }
            }
            is BuildTypeX.Publisher -> {
                when (buildManager.isDev()) {
                    true -> DevDialogStatus.Dev
                    // The sandbox manager is only resolved on this path, for non-dev Publisher
                    // builds.
                    false -> if (lazySandboxManager.get().status == SandboxManager.Status.Allowed) {
                        DevDialogStatus.Sandbox
                    } else {
                        DevDialogStatus.Disabled
                    }
                }
            }
        }
    }

    /**
     * Each access calls get() on the Lazy, so the SDK manager is never touched until an action or
     * info call needs it.
     */
    private val sdkManager get() = lazySdkManager.get()

    /**
     * Lists every DevDialogStatus except Disabled, so only Disabled yields false.
     */
    fun isDevSupportEnabled(): Boolean = getDevDialogStatus() in listOf(
        DevDialogStatus.Dev,
        DevDialogStatus.Sandbox,
        DevDialogStatus.PlaygroundDev,
        DevDialogStatus.PlaygroundRelease,
    )

    /**
     * Returns a flat list that alternates label and value: index 0 is "Commit", index 1 is its
     * value, and so on. Readers must keep that pairing when adding entries. The push entry checks
     * registration for the current user, and the last pair depends on the flavor.
     */
    fun getDevSupportInfo(): List<String> = mutableListOf(
        "Commit",
        BuildConfig.COMMIT,
        "Id",
        BuildConfig.APPLICATION_ID,
        "Version",
        BuildConfig.VERSION_NAME,
        "Version code",
        BuildConfig.VERSION_CODE.toString(),
        "Sandbox status",
        lazySandboxManager.get().status.toString(),
        "Build type",
        buildManager.facade.buildType ?: "Unknown",
    ) + if (PushMessaging.isRegistered(application, sdkManager.userAccountManager.currentUser)) {
        listOf("Push status", "Registered")
    } else {
        listOf("Push status", "Not registered")
    } + when (val buildTypeX = buildManager.facade.buildTypeX) {
        is BuildTypeX.Playground -> {
            // runBlocking blocks the calling thread until the playground manager returns its
            // community, so calling this from the main thread stalls the UI for that long.
            val community = runBlocking { lazyPlaygroundManager.get().getCommunity() }
            listOf(
                "Community URL",
                when (community) {
                    is Uninitialized -> "Uninitialized"
                    is ValidCommunity -> community.communityUrl.toString()
                }
            )
        }
        is BuildTypeX.Publisher ->
            listOf("Community URL", buildTypeX.communityServer.url.toString())
    }

    /**
     * Dev and PlaygroundDev add to the caller's existing map and return that same map, keeping its
     * entries. Sandbox and PlaygroundRelease start from a new map, so existing entries are
     * dropped. LinkedHashMap keeps insertion order, so the order of the chain is the order of the
     * menu.
     */
    fun getDevActions(
        frontActivity: Activity?,
        existing: LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>,
    ): LinkedHashMap<String, SalesforceSDKManager.DevActionHandler> = when (getDevDialogStatus()) {
        DevDialogStatus.Dev -> existing
            .addSendEventLogs()
            .addRevokeAccessToken()
            .addCrashApp()
            .addManualTests(frontActivity)
        DevDialogStatus.Sandbox -> linkedMapOf<String, SalesforceSDKManager.DevActionHandler>()
            .addSendEventLogs()
            .addShowBuildInfo(frontActivity)
            .addLogout(frontActivity)
        DevDialogStatus.PlaygroundRelease -> linkedMapOf<String, SalesforceSDKManager.DevActionHandler>()
            .addStartPlaygroundSelector(frontActivity)
            .addSendEventLogs()
            .addShowBuildInfo(frontActivity)
            .addLogout(frontActivity)
        DevDialogStatus.PlaygroundDev -> existing
            .addSendEventLogs()
            .addRevokeAccessToken()
            .addCrashApp()
            .addStartPlaygroundSelector(frontActivity)
            .addManualTests(frontActivity)
        DevDialogStatus.Disabled -> linkedMapOf()
    }

    /**
     * apply returns the receiver map, which lets the add calls chain. The handler takes this
     * manager so it can reach the feedback manager and scope.
     */
    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addSendEventLogs() = apply {
        put("Send event logs", SendEventLogsHandler(this@DevActionManager))
    }

    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addRevokeAccessToken() = apply {
        put("Revoke access token", object : SalesforceSDKManager.DevActionHandler {
            override fun onSelected() {
                // onSelected returns at once; the checks and the request run later in the
                // manager's scope.
                scope.launch {
                    val loginServer = sdkManager.loginServerManager.selectedLoginServer
                    val user = sdkManager.userAccountManager.currentUser
                    when {
                        user == null -> "Cannot revoke access token: no user logged in.".toast()
                        loginServer == null -> "Cannot revoke access token: no login server for the current user.".toast()
                        else -> withContext(Dispatchers.IO) {
                            HttpAccess.DEFAULT.okHttpClient.newCall(
                                Request.Builder().apply {
                                    // Uri.encode escapes the token so that reserved characters in
                                    // it cannot break the query string of the revoke URL.
                                    url("${loginServer.url}/services/oauth2/revoke?token=${Uri.encode(user.authToken)}")
                                }.build(),
                            ).execute().close()
                        }
                    }
                }
            }
        })
    }

    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addCrashApp() = apply {
        put("Crash app", object : SalesforceSDKManager.DevActionHandler {
            override fun onSelected() {
                scope.launch {
                    crashApp()
                }
            }
        })
    }

    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addShowBuildInfo(
        activity: Activity?,
    ) = apply {
        // The activity may be null here; it is passed to the handler unchanged.
        put("Show build info", ShowBuildInfoHandler(activity))
    }

    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addLogout(activity: Activity?) = apply {
        // The logout block runs through addAction with the manager's scope and uses the front
        // activity, which may be null.
        addAction("Logout", scope) {
            sdkManager.logout(activity)
        }
    }

    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addStartPlaygroundSelector(
        activity: Activity?,
    ) = apply {
        // The label comes from a string resource, so it follows the app's locale, unlike the other
        // hard-coded labels.
        addAction(
            CommunityLibraryInjector.component.application.getString(R.string.select_community),
            scope,
            StartPlaygroundSelectorAction(this@DevActionManager, activity),
        )
    }

    private fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addManualTests(
        activity: Activity?,
    ) = apply {
        // These tests are only added when the front activity is a CommunitiesWebviewActivity; for
        // any other activity, or null, the map is returned unchanged. The activity itself is
        // passed as the scope for each action.
        if (activity is CommunitiesWebviewActivity) {
            addAction("Test no Surface API access", activity) {
                activity.apply {
                    // cancelAndJoin waits until the running splash job has fully stopped, so the
                    // restarted splash never overlaps the previous one.
                    startedSplash.cancelAndJoin()
                    // Replaces the real access check with one that reports NOACCESS right away.
                    startSplash(awaitAccessResult = { AccessFaultManager.AccessResult.NOACCESS })
                }
            }
            addAction("Test invalid Webkit version", activity) {
                activity.apply {
                    startedSplash.cancelAndJoin()
                    // The webkit check is replaced with one that waits 1000 ms and then reports
                    // Invalid(1).
                    startSplash(awaitWebkitVersion = {
                        delay(1000)
                        WebkitManager.Version.Invalid(1)
                    })
                }
            }
            addAction("Test priority error dialogs", activity) {
                activity.apply {
                    startedSplash.cancelAndJoin()
                    // The first task is held for 60 seconds while awaitAccessResult returns NOACCESS
                    // after one second, so the access error arrives while the other task is still
                    // pending.
                    startSplash({ delay(60000) }, awaitAccessResult = {
                        delay(1000)
                        AccessFaultManager.AccessResult.NOACCESS
                    })
                }
            }
            // Opens a date picker with the ColorTestDatePicker style so its branding can be
            // checked by eye. The null listener means a chosen date is ignored, and year, month
            // and day all start at 0.
            addAction("Test date picker branding", activity) {
                activity.run {
                    DatePickerDialog(
                        this,
                        com.obnerex.community.library.R.style.ColorTestDatePicker,
                        null,
                        0,
                        0,
                        0,
                    ).apply {
                        // The title only labels the test dialog.
                        setTitle("Date picker")
                    }.show()
                }
            }
        }
    }

}
