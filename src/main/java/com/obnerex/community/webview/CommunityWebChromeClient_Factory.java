/*
 * Creates CommunityWebChromeClient objects for Dagger. Four dependencies go through the
 * constructor, and the CommunitySDKManager is set afterwards through
 * CommunityWebChromeClient_MembersInjector. create only wraps providers in a new factory.
 * newCommunityWebChromeClient builds a client from plain values but leaves the SDK manager unset.
 */
package com.obnerex.community.webview;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.uri.UriLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityWebChromeClient_Factory implements Factory<CommunityWebChromeClient> {
  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<UriLocationManager> uriLocationManagerProvider;

  private final Provider<CommunityWebViewEngine> parentEngineProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityWebChromeClient_Factory(
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider,
      Provider<UriLocationManager> uriLocationManagerProvider,
      Provider<CommunityWebViewEngine> parentEngineProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.uriLocationManagerProvider = uriLocationManagerProvider;
    this.parentEngineProvider = parentEngineProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public CommunityWebChromeClient get() {
    // Each get() reads every provider again and yields a new client. The providers are read in
    // constructor order: activity, logger, URI location manager, parent engine.
    CommunityWebChromeClient instance =
        new CommunityWebChromeClient(
            activityProvider.get(),
            loggerProvider.get(),
            uriLocationManagerProvider.get(),
            parentEngineProvider.get());
    // Field injection happens only after construction, so the SDK manager is not yet set while the
    // constructor runs. It is in place before the instance is returned.
    CommunityWebChromeClient_MembersInjector.injectSdkManager(instance, sdkManagerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static CommunityWebChromeClient_Factory create(
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider,
      Provider<UriLocationManager> uriLocationManagerProvider,
      Provider<CommunityWebViewEngine> parentEngineProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityWebChromeClient_Factory(
        activityProvider,
        loggerProvider,
        uriLocationManagerProvider,
        parentEngineProvider,
        sdkManagerProvider);
  }

  /** Proxies {@link CommunityWebChromeClient#CommunityWebChromeClient} via a factory method. */
  public static CommunityWebChromeClient newCommunityWebChromeClient(
      CommunitiesWebviewActivity activity,
      Logger logger,
      UriLocationManager uriLocationManager,
      CommunityWebViewEngine parentEngine) {
    // Unlike get(), this leaves the SDK manager unset, so a caller that needs it must supply it,
    // for example with CommunityWebChromeClient_MembersInjector.injectSdkManager.
    return new CommunityWebChromeClient(activity, logger, uriLocationManager, parentEngine);
  }
}
