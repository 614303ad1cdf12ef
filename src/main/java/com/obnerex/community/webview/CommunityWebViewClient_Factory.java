/*
 * Supplies CommunityWebViewClient objects to Dagger by reading ten providers and passing the
 * values straight to the client's constructor, with no field injection afterwards. The providers
 * are held from construction and read again on every get(). Each call therefore yields a new
 * client whose dependencies are shared only as far as the providers share them.
 */
package com.obnerex.community.webview;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.safeguard.Safeguard;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.uri.UriLocationManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityWebViewClient_Factory implements Factory<CommunityWebViewClient> {
  private final Provider<CommunityWebViewEngine> parentEngineProvider;

  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<WebviewSuperCharger> superchargeProvider;

  private final Provider<JsInterfaceManager> jsInterfaceManagerProvider;

  private final Provider<UriLocationManager> uriLocationManagerProvider;

  private final Provider<BootConfig> bootConfigProvider;

  private final Provider<Safeguard> safeguardProvider;

  private final Provider<WebViewClientErrorHandler> errorHandlerProvider;

  /**
   * Every provider has a distinct type, so passing arguments in the wrong order fails to compile
   * instead of wiring the wrong dependency.
   */
  public CommunityWebViewClient_Factory(
      Provider<CommunityWebViewEngine> parentEngineProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<WebviewSuperCharger> superchargeProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider,
      Provider<UriLocationManager> uriLocationManagerProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<Safeguard> safeguardProvider,
      Provider<WebViewClientErrorHandler> errorHandlerProvider) {
    this.parentEngineProvider = parentEngineProvider;
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.superchargeProvider = superchargeProvider;
    this.jsInterfaceManagerProvider = jsInterfaceManagerProvider;
    this.uriLocationManagerProvider = uriLocationManagerProvider;
    this.bootConfigProvider = bootConfigProvider;
    this.safeguardProvider = safeguardProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public CommunityWebViewClient get() {
    // Values are read in the client constructor's order: engine, activity, logger, SDK manager,
    // supercharger, JS interface manager, URI location manager, boot config, safeguard, error
    // handler. Any side effects of a provider's get() happen in that same sequence, and a provider
    // that throws stops construction before the later providers are read.
    return new CommunityWebViewClient(
        parentEngineProvider.get(),
        activityProvider.get(),
        loggerProvider.get(),
        sdkManagerProvider.get(),
        superchargeProvider.get(),
        jsInterfaceManagerProvider.get(),
        uriLocationManagerProvider.get(),
        bootConfigProvider.get(),
        safeguardProvider.get(),
        errorHandlerProvider.get());
  }

  /**
   * Static entry point that only wraps the providers; no dependency is read until get() is called
   * on the returned factory.
   */
  public static CommunityWebViewClient_Factory create(
      Provider<CommunityWebViewEngine> parentEngineProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<WebviewSuperCharger> superchargeProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider,
      Provider<UriLocationManager> uriLocationManagerProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<Safeguard> safeguardProvider,
      Provider<WebViewClientErrorHandler> errorHandlerProvider) {
    return new CommunityWebViewClient_Factory(
        parentEngineProvider,
        activityProvider,
        loggerProvider,
        sdkManagerProvider,
        superchargeProvider,
        jsInterfaceManagerProvider,
        uriLocationManagerProvider,
        bootConfigProvider,
        safeguardProvider,
        errorHandlerProvider);
  }
}
