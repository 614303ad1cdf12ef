/*
 * Supplies CurrentUriProvider by passing the CommunityWebViewClient from its provider to
 * WebActivityComponent.WebModule.currentUrlProvider. The get() path resolves the client on every
 * call, while the static proxy takes a client the caller already holds. Both throw a
 * NullPointerException if the module returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.current.CurrentUriProvider;
import com.obnerex.community.webview.CommunityWebViewClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_CurrentUrlProviderFactory
    implements Factory<CurrentUriProvider> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CommunityWebViewClient> webViewClientProvider;

  public WebActivityComponent_WebModule_CurrentUrlProviderFactory(
      WebActivityComponent.WebModule module,
      Provider<CommunityWebViewClient> webViewClientProvider) {
    this.module = module;
    this.webViewClientProvider = webViewClientProvider;
  }

  /**
   * The module method is spelled currentUrlProvider but returns CurrentUriProvider, so search for
   * that Url spelling when tracing where the value comes from.
   */
  @Override
  public CurrentUriProvider get() {
    return Preconditions.checkNotNull(
        module.currentUrlProvider(webViewClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_CurrentUrlProviderFactory create(
      WebActivityComponent.WebModule module,
      Provider<CommunityWebViewClient> webViewClientProvider) {
    return new WebActivityComponent_WebModule_CurrentUrlProviderFactory(
        module, webViewClientProvider);
  }

  /**
   * Skips the provider and applies the same non-null rule as get() to a web view client the caller
   * supplies.
   */
  public static CurrentUriProvider proxyCurrentUrlProvider(
      WebActivityComponent.WebModule instance, CommunityWebViewClient webViewClient) {
    return Preconditions.checkNotNull(
        instance.currentUrlProvider(webViewClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
