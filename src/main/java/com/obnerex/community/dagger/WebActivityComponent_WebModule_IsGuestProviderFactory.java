/*
 * Supplies IsGuestProvider by handing the CommunitySDKManager from the stored provider to
 * WebActivityComponent.WebModule.isGuestProvider. Both get() and the static proxy throw a
 * NullPointerException if the module returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.current.IsGuestProvider;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_IsGuestProviderFactory
    implements Factory<IsGuestProvider> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public WebActivityComponent_WebModule_IsGuestProviderFactory(
      WebActivityComponent.WebModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  /**
   * The SDK manager is resolved fresh on every call and nothing is cached, so each call builds a
   * new result through the module method.
   */
  @Override
  public IsGuestProvider get() {
    return Preconditions.checkNotNull(
        module.isGuestProvider(sdkManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_IsGuestProviderFactory create(
      WebActivityComponent.WebModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new WebActivityComponent_WebModule_IsGuestProviderFactory(module, sdkManagerProvider);
  }

  /**
   * For callers that already hold the SDK manager; it follows the same null contract as get().
   */
  public static IsGuestProvider proxyIsGuestProvider(
      WebActivityComponent.WebModule instance, CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(
        instance.isGuestProvider(sdkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
