/*
 * Supplies CommunitySDKManager instances through the Dagger Factory interface. Unlike the sibling
 * factories, get() does not resolve its dependencies. Instead it wraps the DevActionManager and
 * Logger providers in Lazy handles via DoubleCheck.lazy and passes those to the module's
 * sdkManager method. The module's result must be non-null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.DevActionManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory implements Factory<CommunitySDKManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<DevActionManager> devActionManagerProvider;

  private final Provider<Logger> loggerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<DevActionManager> devActionManagerProvider,
      Provider<Logger> loggerProvider) {
    this.module = module;
    this.devActionManagerProvider = devActionManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CommunitySDKManager get() {
    // DoubleCheck.lazy calls the wrapped provider at most once, on the first Lazy.get(), and
    // returns that same value afterwards. New wrappers are made on every get(), so that stored
    // value is kept separately for each call rather than shared across calls.
    return Preconditions.checkNotNull(
        module.sdkManager(DoubleCheck.lazy(devActionManagerProvider), DoubleCheck.lazy(loggerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<DevActionManager> devActionManagerProvider,
      Provider<Logger> loggerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory(module, devActionManagerProvider, loggerProvider);
  }

  /**
   * Takes Lazy handles rather than instances, so callers must wrap their values themselves before
   * calling.
   */
  public static CommunitySDKManager proxySdkManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      Lazy<DevActionManager> devActionManager, Lazy<Logger> logger) {
    return Preconditions.checkNotNull(
        instance.sdkManager(devActionManager, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
