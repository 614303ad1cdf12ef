package com.obnerex.community.webview;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new CommunityWebView on every get(). The client needs the engine, which is built
 * around this web view, so the client is not resolved here: the engine sets it on the web view
 * once it exists. The JsInterfaceManager is resolved right away.
 */
public final class CommunityWebView_Factory implements Factory<CommunityWebView> {
  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebViewClient> webViewClientProvider;

  private final Provider<JsInterfaceManager> jsInterfaceManagerProvider;

  public CommunityWebView_Factory(
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.jsInterfaceManagerProvider = jsInterfaceManagerProvider;
  }

  @Override
  public CommunityWebView get() {
    return new CommunityWebView(
        activityProvider.get(),
        loggerProvider.get(),
        jsInterfaceManagerProvider.get());
  }

  public static CommunityWebView_Factory create(
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider) {
    return new CommunityWebView_Factory(
        activityProvider, loggerProvider, webViewClientProvider, jsInterfaceManagerProvider);
  }
}
