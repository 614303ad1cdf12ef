/*
 * Supplies WebViewClientErrorHandler from WebActivityComponent.WebModule.receivedErrorHandler.
 * That method takes no arguments, so this factory holds only the module and no providers.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.webview.WebViewClientErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebActivityComponent_WebModule_ReceivedErrorHandlerFactory
    implements Factory<WebViewClientErrorHandler> {
  private final WebActivityComponent.WebModule module;

  public WebActivityComponent_WebModule_ReceivedErrorHandlerFactory(
      WebActivityComponent.WebModule module) {
    this.module = module;
  }

  /**
   * Invokes the module method again on every call. If it returns null, the call fails with a
   * NullPointerException instead of returning it.
   */
  @Override
  public WebViewClientErrorHandler get() {
    return Preconditions.checkNotNull(
        module.receivedErrorHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ReceivedErrorHandlerFactory create(
      WebActivityComponent.WebModule module) {
    return new WebActivityComponent_WebModule_ReceivedErrorHandlerFactory(module);
  }

  /**
   * Same module call and null check as get(), but on a module instance the caller passes in.
   */
  public static WebViewClientErrorHandler proxyReceivedErrorHandler(
      WebActivityComponent.WebModule instance) {
    return Preconditions.checkNotNull(
        instance.receivedErrorHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
