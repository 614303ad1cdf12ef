/*
 * Supplies an AccessFaultManager by calling the web module's accessFaultManager method with an SDK
 * manager and a logger taken from two providers. get() resolves both providers and calls the
 * module again on every call, with no caching in this class. A null result throws
 * NullPointerException with the message shown.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.faultcheck.AccessFaultManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_AccessFaultManagerFactory implements Factory<AccessFaultManager> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<Logger> loggerProvider;

  public WebActivityComponent_WebModule_AccessFaultManagerFactory(
      WebActivityComponent.WebModule module,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<Logger> loggerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AccessFaultManager get() {
    // The SDK manager is resolved before the logger, following the argument order.
    return Preconditions.checkNotNull(
        module.accessFaultManager(sdkManagerProvider.get(), loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module and providers; neither provider is resolved until get().
   */
  public static WebActivityComponent_WebModule_AccessFaultManagerFactory create(
      WebActivityComponent.WebModule module,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<Logger> loggerProvider) {
    return new WebActivityComponent_WebModule_AccessFaultManagerFactory(module, sdkManagerProvider, loggerProvider);
  }

  /**
   * Makes the same module call with values the caller has already resolved, bypassing the
   * providers.
   */
  public static AccessFaultManager proxyAccessFaultManager(
      WebActivityComponent.WebModule instance,
      CommunitySDKManager sdkManager,
      Logger logger) {
    return Preconditions.checkNotNull(instance.accessFaultManager(sdkManager, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
