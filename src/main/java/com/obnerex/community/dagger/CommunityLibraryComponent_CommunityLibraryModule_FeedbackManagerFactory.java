/*
 * Supplies FeedbackManager by passing five eagerly resolved dependencies to the module's
 * feedbackManager method: build manager, SDK manager, logger, an AppCenterLogUploader and a
 * LocalLogConsumer. Both get and the static proxy reject a null result with a
 * NullPointerException.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.feedback.AppCenterLogUploader;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory implements Factory<FeedbackManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * If this provider is this module's AppCenterLogUploader factory, which also takes a
   * LocalLogConsumer provider, one get reads the LocalLogConsumer binding twice. Whether both
   * reads give the same object depends on how that binding is scoped.
   */
  private final Provider<AppCenterLogUploader> logUploaderProvider;

  private final Provider<LocalLogConsumer> localLogConsumerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<Logger> loggerProvider,
      Provider<AppCenterLogUploader> logUploaderProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    this.module = module;
    this.buildManagerProvider = buildManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.loggerProvider = loggerProvider;
    this.logUploaderProvider = logUploaderProvider;
    this.localLogConsumerProvider = localLogConsumerProvider;
  }

  /**
   * All five providers are read from left to right before the module is called. Unlike the
   * DevActionManager factory, none are deferred, so a failure in any of them surfaces during this
   * get.
   */
  @Override
  public FeedbackManager get() {
    return Preconditions.checkNotNull(module.feedbackManager(buildManagerProvider.get(), sdkManagerProvider.get(), loggerProvider.get(), logUploaderProvider.get(), localLogConsumerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<Logger> loggerProvider,
      Provider<AppCenterLogUploader> logUploaderProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory(module, buildManagerProvider, sdkManagerProvider, loggerProvider, logUploaderProvider, localLogConsumerProvider);
  }

  /**
   * Takes already-built values, so the caller decides whether the uploader and the consumer share
   * one LocalLogConsumer; the result gets the same null check as get.
   */
  public static FeedbackManager proxyFeedbackManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      BuildManager buildManager, CommunitySDKManager sdkManager, Logger logger,
      AppCenterLogUploader logUploader, LocalLogConsumer localLogConsumer) {
    return Preconditions.checkNotNull(instance.feedbackManager(buildManager, sdkManager, logger, logUploader, localLogConsumer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
