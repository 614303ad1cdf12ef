/*
 * Builds AccessFaultManager instances for Dagger by reading a CommunitySDKManager provider and a
 * Logger provider and passing both values to the constructor.
 */
package com.obnerex.community.faultcheck;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessFaultManager_Factory implements Factory<AccessFaultManager> {
  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<Logger> loggerProvider;

  public AccessFaultManager_Factory(
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<Logger> loggerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AccessFaultManager get() {
    // Each get() reads both providers again and makes a new manager, so any sharing comes from the
    // providers or from a scoping wrapper around this factory.
    return new AccessFaultManager(sdkManagerProvider.get(), loggerProvider.get());
  }

  public static AccessFaultManager_Factory create(
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<Logger> loggerProvider) {
    return new AccessFaultManager_Factory(sdkManagerProvider, loggerProvider);
  }
}
