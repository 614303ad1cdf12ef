/*
 * Builds SandboxObserver instances from a UriLocationManager and a SandboxManager through
 * WebActivityComponent.WebModule.sandboxObserver. Both providers are stored at construction and
 * resolved only when get() runs. The static proxy accepts the two managers directly. Either path
 * throws a NullPointerException if the module method returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sandbox.SandboxObserver;
import com.obnerex.community.uri.UriLocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_SandboxObserverFactory
    implements Factory<SandboxObserver> {
  private final WebActivityComponent.WebModule module;

  private final Provider<UriLocationManager> uriLocationManagerProvider;

  private final Provider<SandboxManager> sandboxManagerProvider;

  public WebActivityComponent_WebModule_SandboxObserverFactory(
      WebActivityComponent.WebModule module,
      Provider<UriLocationManager> uriLocationManagerProvider,
      Provider<SandboxManager> sandboxManagerProvider) {
    this.module = module;
    this.uriLocationManagerProvider = uriLocationManagerProvider;
    this.sandboxManagerProvider = sandboxManagerProvider;
  }

  /**
   * Resolves the URI location manager first and the sandbox manager second, matching the module
   * method's argument order. A failure while building either one surfaces before the module method
   * runs. Nothing is cached, so each call yields a fresh module result.
   */
  @Override
  public SandboxObserver get() {
    return Preconditions.checkNotNull(
        module.sandboxObserver(uriLocationManagerProvider.get(), sandboxManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_SandboxObserverFactory create(
      WebActivityComponent.WebModule module,
      Provider<UriLocationManager> uriLocationManagerProvider,
      Provider<SandboxManager> sandboxManagerProvider) {
    return new WebActivityComponent_WebModule_SandboxObserverFactory(
        module, uriLocationManagerProvider, sandboxManagerProvider);
  }

  /**
   * For callers that already hold both managers; it applies the same null check as get().
   */
  public static SandboxObserver proxySandboxObserver(
      WebActivityComponent.WebModule instance,
      UriLocationManager uriLocationManager,
      SandboxManager sandboxManager) {
    return Preconditions.checkNotNull(
        instance.sandboxObserver(uriLocationManager, sandboxManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
