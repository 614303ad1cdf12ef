package com.obnerex.community.dagger;

import com.obnerex.community.bridge.BridgePromiseManager;
import com.obnerex.community.webview.CommunityWebView;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BridgePromiseManager. The web view is passed as a Lazy, so it is not built while the
 * promise manager is.
 */
public final class WebActivityComponent_WebModule_BridgePromiseManagerFactory
    implements Factory<BridgePromiseManager> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CommunityWebView> lazyWebViewProvider;

  public WebActivityComponent_WebModule_BridgePromiseManagerFactory(
      WebActivityComponent.WebModule module, Provider<CommunityWebView> lazyWebViewProvider) {
    this.module = module;
    this.lazyWebViewProvider = lazyWebViewProvider;
  }

  @Override
  public BridgePromiseManager get() {
    // A new Lazy per get(); the web view provider is not called until that Lazy is first read.
    return Preconditions.checkNotNull(
        module.bridgePromiseManager(DoubleCheck.lazy(lazyWebViewProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_BridgePromiseManagerFactory create(
      WebActivityComponent.WebModule module, Provider<CommunityWebView> lazyWebViewProvider) {
    return new WebActivityComponent_WebModule_BridgePromiseManagerFactory(
        module, lazyWebViewProvider);
  }

  public static BridgePromiseManager proxyBridgePromiseManager(
      WebActivityComponent.WebModule instance, Lazy<CommunityWebView> lazyWebView) {
    return Preconditions.checkNotNull(
        instance.bridgePromiseManager(lazyWebView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
