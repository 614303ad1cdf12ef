/*
 * Supplies DevActionManager by calling the module's devActionManager method with a mix of eager
 * and deferred dependencies. BuildManager and FeedbackManager are resolved at once. The SDK
 * manager, sandbox manager, logger and playground manager are wrapped with DoubleCheck.lazy, so
 * each is fetched only when DevActionManager first asks for it. The static proxy takes ready-made
 * Lazy handles for those same four. Both paths throw NullPointerException if the module returns
 * null.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.DevActionManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory implements Factory<DevActionManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<SandboxManager> sandboxManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  /**
   * Stores the six providers unread; the four that later become Lazy are never called here or in
   * get itself.
   */
  public CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<SandboxManager> sandboxManagerProvider, Provider<Logger> loggerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider) {
    this.module = module;
    this.buildManagerProvider = buildManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.sandboxManagerProvider = sandboxManagerProvider;
    this.loggerProvider = loggerProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
  }

  /**
   * Each call builds four new Lazy wrappers. A wrapper calls its provider at most once, on first
   * use, and returns that cached value afterwards. Caching is therefore per returned
   * DevActionManager: two managers from two get calls trigger separate fetches. Changing one of
   * these to an eager get would move its resolution into this call, so any failure it raises would
   * surface here instead of on first use.
   */
  @Override
  public DevActionManager get() {
    return Preconditions.checkNotNull(module.devActionManager(buildManagerProvider.get(), DoubleCheck.lazy(sdkManagerProvider), DoubleCheck.lazy(sandboxManagerProvider), DoubleCheck.lazy(loggerProvider), DoubleCheck.lazy(playgroundManagerProvider), feedbackManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<SandboxManager> sandboxManagerProvider, Provider<Logger> loggerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory(module, buildManagerProvider, sdkManagerProvider, sandboxManagerProvider, loggerProvider, playgroundManagerProvider, feedbackManagerProvider);
  }

  /**
   * Callers supply the Lazy values themselves; a Lazy that has already been resolved hands the
   * module its cached object instead of fetching again.
   */
  public static DevActionManager proxyDevActionManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      BuildManager buildManager, Lazy<CommunitySDKManager> sdkManager,
      Lazy<SandboxManager> sandboxManager, Lazy<Logger> logger,
      Lazy<PlaygroundManager> playgroundManager, FeedbackManager feedbackManager) {
    return Preconditions.checkNotNull(instance.devActionManager(buildManager, sdkManager, sandboxManager, logger, playgroundManager, feedbackManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
