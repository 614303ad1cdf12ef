/*
 * Supplies AppCenterLogUploader through the nested CommunityLibraryModule's appCenterLogUploader
 * method, giving it a logger, a BuildManager and a LocalLogConsumer from providers. create stores
 * the module and the three providers. get resolves all three on each call, invokes the module and
 * turns a null result into a NullPointerException. The static proxy does the same for callers that
 * already hold the values.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.feedback.AppCenterLogUploader;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.interfaces.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory implements Factory<AppCenterLogUploader> {
  /**
   * The nested module is held by reference, and every get calls this same object.
   */
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<LocalLogConsumer> localLogConsumerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<Logger> loggerProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.buildManagerProvider = buildManagerProvider;
    this.localLogConsumerProvider = localLogConsumerProvider;
  }

  /**
   * Providers are read in argument order: logger, build manager, local log consumer. If one
   * throws, those after it are never asked and the module is not called.
   */
  @Override
  public AppCenterLogUploader get() {
    return Preconditions.checkNotNull(module.appCenterLogUploader(loggerProvider.get(), buildManagerProvider.get(), localLogConsumerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<Logger> loggerProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory(module, loggerProvider, buildManagerProvider, localLogConsumerProvider);
  }

  /**
   * Skips the providers entirely, but keeps the same non-null rule as get.
   */
  public static AppCenterLogUploader proxyAppCenterLogUploader(CommunityLibraryComponent.CommunityLibraryModule instance,
      Logger logger, BuildManager buildManager, LocalLogConsumer localLogConsumer) {
    return Preconditions.checkNotNull(instance.appCenterLogUploader(logger, buildManager, localLogConsumer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
