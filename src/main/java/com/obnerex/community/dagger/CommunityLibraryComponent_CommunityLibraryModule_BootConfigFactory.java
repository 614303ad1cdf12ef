/*
 * Produces the BootConfig by calling CommunityLibraryModule.bootConfig with a CommunitySDKManager
 * obtained from its provider, and throws a NullPointerException with the given message if the
 * result is null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.sdk.CommunitySDKManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BootConfig. The SDK manager is resolved first, although the module does not use it,
 * so the SDK is set up before the boot config is read.
 */
public final class CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory implements Factory<BootConfig> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  /**
   * Held as a Provider, so the SDK manager is obtained when get() runs, not when the factory is
   * built.
   */
  private final Provider<CommunitySDKManager> salesforcesdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> salesforcesdkManagerProvider) {
    this.module = module;
    this.salesforcesdkManagerProvider = salesforcesdkManagerProvider;
  }

  @Override
  public BootConfig get() {
    // Every get() asks the provider again and calls bootConfig() again; whether the same manager
    // comes back depends on how the provider is scoped.
    return Preconditions.checkNotNull(
        module.bootConfig(salesforcesdkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> salesforcesdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory(module, salesforcesdkManagerProvider);
  }

  /**
   * With the manager passed in ready-made, the caller rather than this class decides when it is
   * obtained.
   */
  public static BootConfig proxyBootConfig(CommunityLibraryComponent.CommunityLibraryModule instance,
      CommunitySDKManager salesforcesdkManager) {
    return Preconditions.checkNotNull(
        instance.bootConfig(salesforcesdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
