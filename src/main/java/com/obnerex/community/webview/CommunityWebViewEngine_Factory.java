package com.obnerex.community.webview;

import com.obnerex.community.interfaces.Logger;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new CommunityWebViewEngine on every get(). The web view, its client and the chrome
 * client all need the engine, so the engine receives them as Lazy wrappers; only the
 * WebkitManager is resolved right away.
 */
public final class CommunityWebViewEngine_Factory implements Factory<CommunityWebViewEngine> {
  private final Provider<CommunityWebView> webViewProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebViewClient> webViewClientProvider;

  private final Provider<CommunityWebChromeClient> webChromeClientProvider;

  private final Provider<WebkitManager> webkitManagerProvider;

  public CommunityWebViewEngine_Factory(
      Provider<CommunityWebView> webViewProvider,
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<CommunityWebChromeClient> webChromeClientProvider,
      Provider<WebkitManager> webkitManagerProvider) {
    this.webViewProvider = webViewProvider;
    this.loggerProvider = loggerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.webChromeClientProvider = webChromeClientProvider;
    this.webkitManagerProvider = webkitManagerProvider;
  }

  @Override
  public CommunityWebViewEngine get() {
    // Calling get() on one of the Lazy wrappers inside the engine's constructor would build the
    // web view or a client while the engine is still being built, and fail.
    return new CommunityWebViewEngine(
        DoubleCheck.lazy(webViewProvider),
        loggerProvider.get(),
        DoubleCheck.lazy(webViewClientProvider),
        DoubleCheck.lazy(webChromeClientProvider),
        webkitManagerProvider.get());
  }

  public static CommunityWebViewEngine_Factory create(
      Provider<CommunityWebView> webViewProvider,
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<CommunityWebChromeClient> webChromeClientProvider,
      Provider<WebkitManager> webkitManagerProvider) {
    return new CommunityWebViewEngine_Factory(
        webViewProvider,
        loggerProvider,
        webViewClientProvider,
        webChromeClientProvider,
        webkitManagerProvider);
  }
}
