/*
 * A Dagger factory that creates AiltnSendLogsHandler instances from four providers. The
 * constructor stores the providers. Each get() resolves the logger, activity and event store at
 * that moment and passes the web view provider through unresolved. The static create method only
 * wraps the constructor.
 */
package com.obnerex.community.ailtn;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.webview.CommunityWebView;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AiltnSendLogsHandler on every get(). The web view is handed over as its provider,
 * so building the handler does not build the web view.
 */
public final class AiltnSendLogsHandler_Factory implements Factory<AiltnSendLogsHandler> {
  /**
   * The providers themselves are kept rather than their values, so each get() receives whatever
   * the provider supplies at that call.
   */
  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<CommunityEventStoreManager> eventStoreManagerProvider;

  private final Provider<CommunityWebView> webViewProvider;

  public AiltnSendLogsHandler_Factory(
      Provider<Logger> loggerProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<CommunityEventStoreManager> eventStoreManagerProvider,
      Provider<CommunityWebView> webViewProvider) {
    this.loggerProvider = loggerProvider;
    this.activityProvider = activityProvider;
    this.eventStoreManagerProvider = eventStoreManagerProvider;
    this.webViewProvider = webViewProvider;
  }

  @Override
  public AiltnSendLogsHandler get() {
    return new AiltnSendLogsHandler(
        loggerProvider.get(),
        activityProvider.get(),
        eventStoreManagerProvider.get(),
        webViewProvider);
  }

  public static AiltnSendLogsHandler_Factory create(
      Provider<Logger> loggerProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<CommunityEventStoreManager> eventStoreManagerProvider,
      Provider<CommunityWebView> webViewProvider) {
    // This is the same as calling the constructor; it adds no caching or scoping.
    return new AiltnSendLogsHandler_Factory(
        loggerProvider, activityProvider, eventStoreManagerProvider, webViewProvider);
  }
}
