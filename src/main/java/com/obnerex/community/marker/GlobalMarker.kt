/*
 * Names each app-wide marker event, grouped by feature area: startup, playground, splash and web
 * view, error checks, native downloads, feedback, custom tabs, native login, push and Marketing
 * Cloud. The entries hold no data of their own.
 */
package com.obnerex.community.marker

/**
 * Markers for events that apply across the whole app.
 */
enum class GlobalMarker {

    /**
     * Inserting or reordering entries changes ordinal() and the order of values(); renaming an
     * entry changes name().
     */
    @Legacy ColdStart,

    @Legacy WebAppLoaded,

    @Legacy NativeLoad,

    @Legacy DeepLink,

    IsCommunitySelected,

    @Legacy AppSession,

    ProcessCreated,

    PlaygroundUrlEntered,
    PlaygroundAcceptedEula,
    PlaygroundShowingActivity,

    CommunityJavaScriptCallbackInvoked,

    /**
     * One shown state and three ways the splash can end up hidden share this line.
     */
    CommunitySplashShown, CommunitySplashHidden, CommunitySplashHiddenViaTimeout, CommunitySplashHiddenSurfaceApiDisabled,
    CommunityWebkitUpgradeShown,
    CommunityWebViewLoadingUrl,
    CommunityLoaded,

    // error check
    ErrorCheckDismissedBySwipe, ErrorCheckDismissedByCloseButton,

    ErrorDialogShown, ErrorDialogButtonPressed,

    // native Downloads/Files
    NativeDownloadsPromptedLogin,
    NativeDownloadsStartedLogin,
    NativeDownloadsFoundFileMetadata,
    NativeDownloadsEnqueuedFileInAndroidDownloadManager,

    // feedback
    FeedbackOpenedExternalApp,
    FeedbackRegisteredAppCenter,
    FeedBackUploadedAppCenterLogs,

    // custom tabs
    CustomTabsTabShown,
    CustomTabsTabHidden,
    CustomTabsOpenedInExternalApp,

    // native login
    NativeLoginLoadingUrl, NativeLoginAuthenticated,

    // push notifications
    PushReceived,

    PushPayloadParsed,

    PushThumbnailUrlNormalized,

    PushThumbnailImageLoaded,

    PushOsNotificationShown,

    MarketingCloudInitialized,

    MarketingCloudFirebaseTokenReceived,

    SandboxPermissionGranted,

    BridgeUnsupportedAction,
}
