/*
 * Builds CommunityEventStoreManager objects by passing a logger and an SDK manager, taken from the
 * two stored providers, to its constructor.
 */
package com.obnerex.community.ailtn;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityEventStoreManager_Factory implements Factory<CommunityEventStoreManager> {
  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityEventStoreManager_Factory(Provider<Logger> loggerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  /**
   * Makes a new instance on every call and reads both providers again each time, so any sharing of
   * one instance has to come from whatever wraps this factory.
   */
  @Override
  public CommunityEventStoreManager get() {
    return new CommunityEventStoreManager(loggerProvider.get(), sdkManagerProvider.get());
  }

  public static CommunityEventStoreManager_Factory create(Provider<Logger> loggerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityEventStoreManager_Factory(loggerProvider, sdkManagerProvider);
  }
}
