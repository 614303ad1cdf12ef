/*
 * Supplies BridgeJsInterface instances by delegating to
 * WebActivityComponent.WebModule.bridgeJsInterface. Six providers are stored at construction. On
 * each get() they are resolved and passed to the module method, and a null result is rejected. The
 * static proxy method makes the same module call and applies the same null check to values the
 * caller already holds, so both paths require the module method to return non-null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.bridge.ActionDispatcher;
import com.obnerex.community.bridge.BridgeJsInterface;
import com.obnerex.community.bridge.BridgePromiseManager;
import com.obnerex.community.downloads.NativeDownloadManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.uri.UriLocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Immutable after construction: the module and all six providers are set once and reused by every
 * get() call, so the factory keeps no other state between calls.
 */
public final class WebActivityComponent_WebModule_BridgeJsInterfaceFactory
    implements Factory<BridgeJsInterface> {
  private final WebActivityComponent.WebModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<BridgePromiseManager> promiseManagerProvider;

  private final Provider<ActionDispatcher> actionDispatcherProvider;

  private final Provider<NativeDownloadManager> nativeDownloadManagerProvider;

  private final Provider<UriLocationManager> uriLocationManagerProvider;

  public WebActivityComponent_WebModule_BridgeJsInterfaceFactory(
      WebActivityComponent.WebModule module,
      Provider<Logger> loggerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<BridgePromiseManager> promiseManagerProvider,
      Provider<ActionDispatcher> actionDispatcherProvider,
      Provider<NativeDownloadManager> nativeDownloadManagerProvider,
      Provider<UriLocationManager> uriLocationManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.promiseManagerProvider = promiseManagerProvider;
    this.actionDispatcherProvider = actionDispatcherProvider;
    this.nativeDownloadManagerProvider = nativeDownloadManagerProvider;
    this.uriLocationManagerProvider = uriLocationManagerProvider;
  }

  /**
   * Resolves the providers left to right in the module method's parameter order: logger, SDK
   * manager, promise manager, action dispatcher, download manager, then URI location manager. If
   * the module returns null, checkNotNull throws a NullPointerException with the message below, so
   * null never reaches an injection site. Nothing is cached here, so each call runs the module
   * method again.
   */
  @Override
  public BridgeJsInterface get() {
    return Preconditions.checkNotNull(
        module.bridgeJsInterface(
            loggerProvider.get(),
            sdkManagerProvider.get(),
            promiseManagerProvider.get(),
            actionDispatcherProvider.get(),
            nativeDownloadManagerProvider.get(),
            uriLocationManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor: the arguments are stored unchanged, and no provider is resolved
   * until get() runs.
   */
  public static WebActivityComponent_WebModule_BridgeJsInterfaceFactory create(
      WebActivityComponent.WebModule module,
      Provider<Logger> loggerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<BridgePromiseManager> promiseManagerProvider,
      Provider<ActionDispatcher> actionDispatcherProvider,
      Provider<NativeDownloadManager> nativeDownloadManagerProvider,
      Provider<UriLocationManager> uriLocationManagerProvider) {
    return new WebActivityComponent_WebModule_BridgeJsInterfaceFactory(
        module,
        loggerProvider,
        sdkManagerProvider,
        promiseManagerProvider,
        actionDispatcherProvider,
        nativeDownloadManagerProvider,
        uriLocationManagerProvider);
  }

  /**
   * Bypasses the providers: the caller passes ready instances, which go straight to the module
   * method under the same non-null rule as get().
   */
  public static BridgeJsInterface proxyBridgeJsInterface(
      WebActivityComponent.WebModule instance,
      Logger logger,
      CommunitySDKManager sdkManager,
      BridgePromiseManager promiseManager,
      ActionDispatcher actionDispatcher,
      NativeDownloadManager nativeDownloadManager,
      UriLocationManager uriLocationManager) {
    return Preconditions.checkNotNull(
        instance.bridgeJsInterface(
            logger,
            sdkManager,
            promiseManager,
            actionDispatcher,
            nativeDownloadManager,
            uriLocationManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
