/*
 * Fills twenty-three fields of a CommunitiesWebviewActivity from twenty-two providers. The
 * constructor, or create, only keeps the providers. injectMembers later resolves most of them at
 * once with get. It wraps four of them, for the web view engine, web view, chrome client and
 * contacts fetcher, in Dagger Lazy handles, so those objects are built only when the activity
 * first asks for them. One provider feeds two fields. Each static inject method assigns a single
 * field and can be called on its own.
 */
package com.obnerex.community.activity;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.contacts.ContactsFetcher;
import com.obnerex.community.errorcheck.UxCheckManager;
import com.obnerex.community.faultcheck.AccessFaultManager;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.safeguard.Safeguard;
import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sandbox.SandboxObserver;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.webview.CommunityWebChromeClient;
import com.obnerex.community.webview.CommunityWebView;
import com.obnerex.community.webview.CommunityWebViewEngine;
import com.obnerex.community.webview.WebkitManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Holds providers only. No activity dependency exists until injectMembers is called with an
 * instance.
 */
public final class CommunitiesWebviewActivity_MembersInjector implements MembersInjector<CommunitiesWebviewActivity> {
  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebViewEngine> communityWebViewEngineProvider;

  private final Provider<CommunityWebView> communityWebViewProvider;

  private final Provider<CommunityWebChromeClient> communityWebChromeClientProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  /**
   * DeepLinkManager and CustomTabsManager are not imported, so they come from this same activity
   * package.
   */
  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<WebkitManager> webkitManagerProvider;

  private final Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WebviewSuperCharger> superChargerProvider;

  private final Provider<Biometrics> biometricsProvider;

  private final Provider<SandboxManager> sandboxManagerProvider;

  private final Provider<SandboxObserver> sandboxObserverProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<CustomTabsManager> customTabsManagerProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  /**
   * This one provider supplies both the faultManager and the accessFaultManager fields, each typed
   * AccessFaultManager.
   */
  private final Provider<AccessFaultManager> accessFaultManagerAndFaultManagerProvider;

  private final Provider<ContactsFetcher> contactsFetcherProvider;

  private final Provider<UxCheckManager> uxCheckManagerProvider;

  private final Provider<Safeguard> safeguardProvider;

  /**
   * Only stores the twenty-two providers. No provider is queried here, so constructing the
   * injector has no side effects on the dependencies.
   */
  public CommunitiesWebviewActivity_MembersInjector(
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewEngine> communityWebViewEngineProvider,
      Provider<CommunityWebView> communityWebViewProvider,
      Provider<CommunityWebChromeClient> communityWebChromeClientProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<WebkitManager> webkitManagerProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<SandboxManager> sandboxManagerProvider,
      Provider<SandboxObserver> sandboxObserverProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<CustomTabsManager> customTabsManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<AccessFaultManager> accessFaultManagerAndFaultManagerProvider,
      Provider<ContactsFetcher> contactsFetcherProvider,
      Provider<UxCheckManager> uxCheckManagerProvider,
      Provider<Safeguard> safeguardProvider) {
    this.loggerProvider = loggerProvider;
    this.communityWebViewEngineProvider = communityWebViewEngineProvider;
    this.communityWebViewProvider = communityWebViewProvider;
    this.communityWebChromeClientProvider = communityWebChromeClientProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.webkitManagerProvider = webkitManagerProvider;
    this.ailtnJsInterfaceProvider = ailtnJsInterfaceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.superChargerProvider = superChargerProvider;
    this.biometricsProvider = biometricsProvider;
    this.sandboxManagerProvider = sandboxManagerProvider;
    this.sandboxObserverProvider = sandboxObserverProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
    this.buildManagerProvider = buildManagerProvider;
    this.customTabsManagerProvider = customTabsManagerProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
    this.accessFaultManagerAndFaultManagerProvider = accessFaultManagerAndFaultManagerProvider;
    this.contactsFetcherProvider = contactsFetcherProvider;
    this.uxCheckManagerProvider = uxCheckManagerProvider;
    this.safeguardProvider = safeguardProvider;
  }

  /**
   * Takes the same twenty-two providers in the same order as the constructor and passes them
   * straight through.
   */
  public static MembersInjector<CommunitiesWebviewActivity> create(
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewEngine> communityWebViewEngineProvider,
      Provider<CommunityWebView> communityWebViewProvider,
      Provider<CommunityWebChromeClient> communityWebChromeClientProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<WebkitManager> webkitManagerProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<SandboxManager> sandboxManagerProvider,
      Provider<SandboxObserver> sandboxObserverProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<CustomTabsManager> customTabsManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<AccessFaultManager> accessFaultManagerAndFaultManagerProvider,
      Provider<ContactsFetcher> contactsFetcherProvider,
      Provider<UxCheckManager> uxCheckManagerProvider,
      Provider<Safeguard> safeguardProvider) {
    return new CommunitiesWebviewActivity_MembersInjector(loggerProvider, communityWebViewEngineProvider, communityWebViewProvider, communityWebChromeClientProvider, sdkManagerProvider, deepLinkManagerProvider, networkConnectivityProvider, webkitManagerProvider, ailtnJsInterfaceProvider, sessionManagerProvider, superChargerProvider, biometricsProvider, sandboxManagerProvider, sandboxObserverProvider, playgroundManagerProvider, buildManagerProvider, customTabsManagerProvider, feedbackManagerProvider, accessFaultManagerAndFaultManagerProvider, contactsFetcherProvider, uxCheckManagerProvider, safeguardProvider);
  }

  /**
   * Eighteen providers are resolved right away, one get each, except the shared fault provider,
   * which is asked twice. The other four are wrapped lazily and not resolved here.
   */
  @Override
  public void injectMembers(CommunitiesWebviewActivity instance) {
    injectLogger(instance, loggerProvider.get());
    // DoubleCheck.lazy wraps the provider so that the engine is created on the first Lazy.get and
    // the same instance is returned afterwards. Its construction is therefore moved out of
    // injection and into the first use by the activity.
    injectLazyCommunityWebViewEngine(instance, DoubleCheck.lazy(communityWebViewEngineProvider));
    // Lazy for the same reason as the engine: the web view is built on first get and then cached
    // in this handle.
    injectLazyCommunityWebView(instance, DoubleCheck.lazy(communityWebViewProvider));
    // The chrome client is also deferred and cached per Lazy handle. A new injectMembers call
    // makes a new handle, and with it a new cache.
    injectLazyCommunityWebChromeClient(instance, DoubleCheck.lazy(communityWebChromeClientProvider));
    injectSdkManager(instance, sdkManagerProvider.get());
    injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    injectNetworkConnectivity(instance, networkConnectivityProvider.get());
    injectWebkitManager(instance, webkitManagerProvider.get());
    injectAiltnJsInterface(instance, ailtnJsInterfaceProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectSuperCharger(instance, superChargerProvider.get());
    injectBiometrics(instance, biometricsProvider.get());
    injectSandboxManager(instance, sandboxManagerProvider.get());
    injectSandboxObserver(instance, sandboxObserverProvider.get());
    injectPlaygroundManager(instance, playgroundManagerProvider.get());
    injectBuildManager(instance, buildManagerProvider.get());
    injectCustomTabsManager(instance, customTabsManagerProvider.get());
    injectFeedbackManager(instance, feedbackManagerProvider.get());
    // This and the next line call get on the same provider separately. The two fields share one
    // object only if that provider returns the same instance each time, as a scoped binding does.
    // Otherwise they hold two different AccessFaultManager objects.
    injectFaultManager(instance, accessFaultManagerAndFaultManagerProvider.get());
    injectAccessFaultManager(instance, accessFaultManagerAndFaultManagerProvider.get());
    // Contacts fetching is deferred like the web view parts. The fetcher is created on the first
    // get of this handle.
    injectLazyContactsFetcher(instance, DoubleCheck.lazy(contactsFetcherProvider));
    injectUxCheckManager(instance, uxCheckManagerProvider.get());
    // Safeguard is injected last, but because every setter only assigns a field, this order does
    // not change what the activity ends up holding.
    injectSafeguard(instance, safeguardProvider.get());
  }

  /**
   * Direct field assignment, so each target field in the activity must be visible to this package,
   * not private.
   */
  public static void injectLogger(CommunitiesWebviewActivity instance, Logger logger) {
    instance.logger = logger;
  }

  /**
   * Stores the Lazy handle, not the engine. The activity must call get on it to obtain the engine,
   * and the first such call triggers construction.
   */
  public static void injectLazyCommunityWebViewEngine(CommunitiesWebviewActivity instance,
      Lazy<CommunityWebViewEngine> lazyCommunityWebViewEngine) {
    instance.lazyCommunityWebViewEngine = lazyCommunityWebViewEngine;
  }

  /**
   * Same pattern as the engine setter: the field holds a Lazy, and the web view comes from its
   * get.
   */
  public static void injectLazyCommunityWebView(CommunitiesWebviewActivity instance,
      Lazy<CommunityWebView> lazyCommunityWebView) {
    instance.lazyCommunityWebView = lazyCommunityWebView;
  }

  /**
   * Stores the Lazy for the chrome client; its get gives the instance.
   */
  public static void injectLazyCommunityWebChromeClient(CommunitiesWebviewActivity instance,
      Lazy<CommunityWebChromeClient> lazyCommunityWebChromeClient) {
    instance.lazyCommunityWebChromeClient = lazyCommunityWebChromeClient;
  }

  public static void injectSdkManager(CommunitiesWebviewActivity instance,
      CommunitySDKManager sdkManager) {
    instance.sdkManager = sdkManager;
  }

  public static void injectDeepLinkManager(CommunitiesWebviewActivity instance,
      DeepLinkManager deepLinkManager) {
    instance.deepLinkManager = deepLinkManager;
  }

  public static void injectNetworkConnectivity(CommunitiesWebviewActivity instance,
      NetworkConnectivity networkConnectivity) {
    instance.networkConnectivity = networkConnectivity;
  }

  public static void injectWebkitManager(CommunitiesWebviewActivity instance,
      WebkitManager webkitManager) {
    instance.webkitManager = webkitManager;
  }

  public static void injectAiltnJsInterface(CommunitiesWebviewActivity instance,
      AiltnJsInterface ailtnJsInterface) {
    instance.ailtnJsInterface = ailtnJsInterface;
  }

  public static void injectSessionManager(CommunitiesWebviewActivity instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSuperCharger(CommunitiesWebviewActivity instance,
      WebviewSuperCharger superCharger) {
    instance.superCharger = superCharger;
  }

  public static void injectBiometrics(CommunitiesWebviewActivity instance, Biometrics biometrics) {
    instance.biometrics = biometrics;
  }

  public static void injectSandboxManager(CommunitiesWebviewActivity instance,
      SandboxManager sandboxManager) {
    instance.sandboxManager = sandboxManager;
  }

  public static void injectSandboxObserver(CommunitiesWebviewActivity instance,
      SandboxObserver sandboxObserver) {
    instance.sandboxObserver = sandboxObserver;
  }

  public static void injectPlaygroundManager(CommunitiesWebviewActivity instance,
      PlaygroundManager playgroundManager) {
    instance.playgroundManager = playgroundManager;
  }

  public static void injectBuildManager(CommunitiesWebviewActivity instance,
      BuildManager buildManager) {
    instance.buildManager = buildManager;
  }

  public static void injectCustomTabsManager(CommunitiesWebviewActivity instance,
      CustomTabsManager customTabsManager) {
    instance.customTabsManager = customTabsManager;
  }

  public static void injectFeedbackManager(CommunitiesWebviewActivity instance,
      FeedbackManager feedbackManager) {
    instance.feedbackManager = feedbackManager;
  }

  /**
   * Sets only faultManager. The accessFaultManager setter below is independent, so calling just
   * one of them leaves the other field untouched.
   */
  public static void injectFaultManager(CommunitiesWebviewActivity instance,
      AccessFaultManager faultManager) {
    instance.faultManager = faultManager;
  }

  /**
   * Receives its own value from injectMembers, separate from the one given to injectFaultManager.
   */
  public static void injectAccessFaultManager(CommunitiesWebviewActivity instance,
      AccessFaultManager accessFaultManager) {
    instance.accessFaultManager = accessFaultManager;
  }

  /**
   * Keeps the Lazy handle, so no ContactsFetcher exists until the activity calls get on it.
   */
  public static void injectLazyContactsFetcher(CommunitiesWebviewActivity instance,
      Lazy<ContactsFetcher> lazyContactsFetcher) {
    instance.lazyContactsFetcher = lazyContactsFetcher;
  }

  public static void injectUxCheckManager(CommunitiesWebviewActivity instance,
      UxCheckManager uxCheckManager) {
    instance.uxCheckManager = uxCheckManager;
  }

  /**
   * Like the other setters, it overwrites any value already in the field.
   */
  public static void injectSafeguard(CommunitiesWebviewActivity instance, Safeguard safeguard) {
    instance.safeguard = safeguard;
  }
}
