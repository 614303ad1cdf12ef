/*
 * Supplies CommunityEventStoreManager through the AiltnModule method communityEventStoreManager
 * instead of a constructor, giving it a logger and an SDK manager from providers. Both get and the
 * static proxy method pass the result through Preconditions.checkNotNull. A null from the module
 * therefore becomes a NullPointerException with the message about non-@Nullable @Provides methods.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.CommunityEventStoreManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AiltnModule_CommunityEventStoreManagerFactory implements Factory<CommunityEventStoreManager> {
  private final AiltnModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public AiltnModule_CommunityEventStoreManagerFactory(AiltnModule module,
      Provider<Logger> loggerProvider, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  /**
   * The module object given to create is used again on every call, so any state it keeps is shared
   * by every result; the providers are read afresh each time.
   */
  @Override
  public CommunityEventStoreManager get() {
    return Preconditions.checkNotNull(module.communityEventStoreManager(loggerProvider.get(), sdkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AiltnModule_CommunityEventStoreManagerFactory create(AiltnModule module,
      Provider<Logger> loggerProvider, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new AiltnModule_CommunityEventStoreManagerFactory(module, loggerProvider, sdkManagerProvider);
  }

  /**
   * Lets a caller that already holds the module and both dependencies get the object without
   * providers, with the same null check as get.
   */
  public static CommunityEventStoreManager proxyCommunityEventStoreManager(AiltnModule instance,
      Logger logger, CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(instance.communityEventStoreManager(logger, sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
