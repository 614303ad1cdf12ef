/*
 * Builds JsInterfaceManager objects for Dagger from seven providers, one of which gives the File
 * used as the injected script path. Six values are fetched eagerly on each get(). The
 * CommunityWebView is handed over as a Lazy instead, so the manager can be built before any web
 * view is read.
 */
package com.obnerex.community.webview;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.bridge.BridgeJsInterface;
import com.obnerex.community.interfaces.Logger;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class JsInterfaceManager_Factory implements Factory<JsInterfaceManager> {
  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebView> webViewProvider;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private final Provider<BridgeJsInterface> bridgeJsInterfaceProvider;

  private final Provider<PromiseJsInterface> promiseJsInterfaceProvider;

  /**
   * Supplies the File given to the manager as the injected script path. It is read once per get(),
   * like the other eager values.
   */
  private final Provider<File> injectedJsPathProvider;

  public JsInterfaceManager_Factory(
      Provider<Logger> loggerProvider,
      Provider<CommunityWebView> webViewProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<BridgeJsInterface> bridgeJsInterfaceProvider,
      Provider<PromiseJsInterface> promiseJsInterfaceProvider,
      Provider<File> injectedJsPathProvider) {
    this.loggerProvider = loggerProvider;
    this.webViewProvider = webViewProvider;
    this.buildManagerProvider = buildManagerProvider;
    this.ailtnJsInterfaceProvider = ailtnJsInterfaceProvider;
    this.bridgeJsInterfaceProvider = bridgeJsInterfaceProvider;
    this.promiseJsInterfaceProvider = promiseJsInterfaceProvider;
    this.injectedJsPathProvider = injectedJsPathProvider;
  }

  @Override
  public JsInterfaceManager get() {
    return new JsInterfaceManager(
        loggerProvider.get(),
        DoubleCheck.lazy(webViewProvider),
        buildManagerProvider.get(),
        ailtnJsInterfaceProvider.get(),
        bridgeJsInterfaceProvider.get(),
        promiseJsInterfaceProvider.get(),
        injectedJsPathProvider.get());
  }

  /**
   * Stores the providers only; none of them is read until get() runs.
   */
  public static JsInterfaceManager_Factory create(
      Provider<Logger> loggerProvider,
      Provider<CommunityWebView> webViewProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<BridgeJsInterface> bridgeJsInterfaceProvider,
      Provider<PromiseJsInterface> promiseJsInterfaceProvider,
      Provider<File> injectedJsPathProvider) {
    return new JsInterfaceManager_Factory(
        loggerProvider,
        webViewProvider,
        buildManagerProvider,
        ailtnJsInterfaceProvider,
        bridgeJsInterfaceProvider,
        promiseJsInterfaceProvider,
        injectedJsPathProvider);
  }
}
