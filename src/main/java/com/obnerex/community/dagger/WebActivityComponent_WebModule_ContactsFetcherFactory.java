/*
 * Builds ContactsFetcher instances through WebActivityComponent.WebModule.contactsFetcher, passing
 * it the CommunitySDKManager from the stored provider. Both get() and the static proxy throw a
 * NullPointerException if the module method returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.contacts.ContactsFetcher;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_ContactsFetcherFactory
    implements Factory<ContactsFetcher> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public WebActivityComponent_WebModule_ContactsFetcherFactory(
      WebActivityComponent.WebModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  /**
   * The SDK manager is resolved on every call, so each new fetcher gets whatever instance the
   * provider returns at that moment; the factory caches nothing.
   */
  @Override
  public ContactsFetcher get() {
    return Preconditions.checkNotNull(
        module.contactsFetcher(sdkManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ContactsFetcherFactory create(
      WebActivityComponent.WebModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new WebActivityComponent_WebModule_ContactsFetcherFactory(module, sdkManagerProvider);
  }

  /**
   * For callers that already hold an SDK manager; the module method and the null check are the
   * same as in get().
   */
  public static ContactsFetcher proxyContactsFetcher(
      WebActivityComponent.WebModule instance, CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(
        instance.contactsFetcher(sdkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
