package com.obnerex.community.dagger;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the Logger. The SDK manager is handed over as a Lazy wrapper, so creating the logger
 * does not create the SDK manager, which itself needs the logger.
 */
public final class LoggingModule_LoggerFactory implements Factory<Logger> {
  private final LoggingModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public LoggingModule_LoggerFactory(LoggingModule module,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public Logger get() {
    // Each get() makes a fresh Lazy wrapper around the same provider.
    return Preconditions.checkNotNull(
        module.logger(DoubleCheck.lazy(sdkManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoggingModule_LoggerFactory create(LoggingModule module,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new LoggingModule_LoggerFactory(module, sdkManagerProvider);
  }

  public static Logger proxyLogger(LoggingModule instance, Lazy<CommunitySDKManager> lazySdkManager) {
    return Preconditions.checkNotNull(
        instance.logger(lazySdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
