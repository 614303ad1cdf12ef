/*
 * Supplies MarketingCloudManager instances through the Dagger Factory interface, with a
 * BuildManager as the only dependency besides the module. Each get() asks the provider for a
 * BuildManager, calls the module's marketingCloudManager method and checks that the result is not
 * null.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.app.MarketingCloudManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory implements Factory<MarketingCloudManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BuildManager> buildManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider) {
    this.module = module;
    this.buildManagerProvider = buildManagerProvider;
  }

  @Override
  public MarketingCloudManager get() {
    // Nothing is cached here: every call repeats the provider lookup and the module call. Whether
    // one instance is reused depends on code outside this class.
    return Preconditions.checkNotNull(
        module.marketingCloudManager(buildManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory(module, buildManagerProvider);
  }

  /**
   * Applies the same null check as get(), but takes an existing BuildManager, so no provider is
   * consulted.
   */
  public static MarketingCloudManager proxyMarketingCloudManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      BuildManager buildManager) {
    return Preconditions.checkNotNull(
        instance.marketingCloudManager(buildManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
