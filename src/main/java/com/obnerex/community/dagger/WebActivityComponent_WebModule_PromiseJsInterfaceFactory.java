/*
 * Builds the PromiseJsInterface through WebModule.promiseJsInterface. get() wraps the stored
 * provider in a fresh DoubleCheck Lazy on every call, so each interface gets its own Lazy. That
 * Lazy calls the provider at most once, on its first read. The static proxy instead takes a
 * ready-made Lazy from the caller.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.webview.CommunityWebView;
import com.obnerex.community.webview.PromiseJsInterface;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PromiseJsInterface. The web view is passed as a Lazy, so it is not built while the
 * interface is.
 */
public final class WebActivityComponent_WebModule_PromiseJsInterfaceFactory
    implements Factory<PromiseJsInterface> {
  private final WebActivityComponent.WebModule module;

  /**
   * The web view source is kept as a Provider rather than a Lazy, so each get() can build its own
   * Lazy from it.
   */
  private final Provider<CommunityWebView> lazyWebViewProvider;

  public WebActivityComponent_WebModule_PromiseJsInterfaceFactory(
      WebActivityComponent.WebModule module, Provider<CommunityWebView> lazyWebViewProvider) {
    this.module = module;
    this.lazyWebViewProvider = lazyWebViewProvider;
  }

  @Override
  public PromiseJsInterface get() {
    // The first get() on the Lazy calls the provider, and later calls return that same web view. A
    // null interface from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.promiseJsInterface(DoubleCheck.lazy(lazyWebViewProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_PromiseJsInterfaceFactory create(
      WebActivityComponent.WebModule module, Provider<CommunityWebView> lazyWebViewProvider) {
    return new WebActivityComponent_WebModule_PromiseJsInterfaceFactory(
        module, lazyWebViewProvider);
  }

  public static PromiseJsInterface proxyPromiseJsInterface(
      WebActivityComponent.WebModule instance, Lazy<CommunityWebView> lazyWebView) {
    return Preconditions.checkNotNull(
        instance.promiseJsInterface(lazyWebView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
