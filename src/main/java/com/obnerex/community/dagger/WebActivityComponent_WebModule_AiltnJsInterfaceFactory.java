/*
 * Supplies an AiltnJsInterface by passing a logger, network connectivity, a send-logs handler and
 * an SDK manager from four providers to the web module's ailtnJsInterface method. get() resolves
 * all four and calls the module each time, with no caching in this class, so caching depends only
 * on what the providers and module do. A null result throws NullPointerException.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.ailtn.AiltnSendLogsHandler;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_AiltnJsInterfaceFactory implements Factory<AiltnJsInterface> {
  private final WebActivityComponent.WebModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public WebActivityComponent_WebModule_AiltnJsInterfaceFactory(
      WebActivityComponent.WebModule module,
      Provider<Logger> loggerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.ailtnSendLogsHandlerProvider = ailtnSendLogsHandlerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public AiltnJsInterface get() {
    // Providers are resolved left to right in argument order: logger, network connectivity,
    // send-logs handler, then SDK manager. If one of them throws, the later ones are not resolved.
    return Preconditions.checkNotNull(
        module.ailtnJsInterface(
            loggerProvider.get(),
            networkConnectivityProvider.get(),
            ailtnSendLogsHandlerProvider.get(),
            sdkManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps its arguments; nothing is resolved until get() is called.
   */
  public static WebActivityComponent_WebModule_AiltnJsInterfaceFactory create(
      WebActivityComponent.WebModule module,
      Provider<Logger> loggerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new WebActivityComponent_WebModule_AiltnJsInterfaceFactory(
        module,
        loggerProvider,
        networkConnectivityProvider,
        ailtnSendLogsHandlerProvider,
        sdkManagerProvider);
  }

  /**
   * Makes the same module call and null check with already-resolved values, for callers that hold
   * instances rather than providers.
   */
  public static AiltnJsInterface proxyAiltnJsInterface(
      WebActivityComponent.WebModule instance,
      Logger logger,
      NetworkConnectivity networkConnectivity,
      AiltnSendLogsHandler ailtnSendLogsHandler,
      CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(
        instance.ailtnJsInterface(
            logger, networkConnectivity, ailtnSendLogsHandler, sdkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
