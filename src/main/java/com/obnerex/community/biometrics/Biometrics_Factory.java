/*
 * Produces Biometrics instances by passing the Android Application, the SDK manager and a logger,
 * each taken from its provider, to the Biometrics constructor.
 */
package com.obnerex.community.biometrics;

import android.app.Application;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Biometrics_Factory implements Factory<Biometrics> {
  private final Provider<Application> applicationProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<Logger> loggerProvider;

  public Biometrics_Factory(Provider<Application> applicationProvider,
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<Logger> loggerProvider) {
    this.applicationProvider = applicationProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Each call returns a new Biometrics and reads all three providers again, in argument order:
   * application, SDK manager, logger. A provider that throws stops the call before the constructor
   * runs.
   */
  @Override
  public Biometrics get() {
    return new Biometrics(applicationProvider.get(), sdkManagerProvider.get(), loggerProvider.get());
  }

  public static Biometrics_Factory create(Provider<Application> applicationProvider,
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<Logger> loggerProvider) {
    return new Biometrics_Factory(applicationProvider, sdkManagerProvider, loggerProvider);
  }
}
