/*
 * Supplies Biometrics through BiometricsModule.biometrics with a logger and an SDK manager from
 * providers, rejecting a null result with a NullPointerException. Unlike Biometrics_Factory, which
 * calls the Biometrics constructor with an Application, this path passes no Application and leaves
 * construction entirely to the module method.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BiometricsModule_BiometricsFactory implements Factory<Biometrics> {
  private final BiometricsModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public BiometricsModule_BiometricsFactory(BiometricsModule module,
      Provider<Logger> loggerProvider, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  /**
   * Calls the same module object each time with freshly read providers, logger first and then the
   * SDK manager.
   */
  @Override
  public Biometrics get() {
    return Preconditions.checkNotNull(module.biometrics(loggerProvider.get(), sdkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BiometricsModule_BiometricsFactory create(BiometricsModule module,
      Provider<Logger> loggerProvider, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new BiometricsModule_BiometricsFactory(module, loggerProvider, sdkManagerProvider);
  }

  /**
   * Same null check as get, for callers that already hold the module and both values.
   */
  public static Biometrics proxyBiometrics(BiometricsModule instance, Logger logger,
      CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(instance.biometrics(logger, sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
