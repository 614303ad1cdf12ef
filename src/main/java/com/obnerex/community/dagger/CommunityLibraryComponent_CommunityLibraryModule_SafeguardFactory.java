/*
 * Supplies Safeguard instances through the Dagger Factory interface. The module's safeguard method
 * receives three dependencies, a Logger, a FeedbackManager and a CommunitySDKManager, each pulled
 * from its own provider whenever get() runs. The result must be non-null, otherwise checkNotNull
 * throws a NullPointerException carrying the fixed message. The static proxySafeguard makes the
 * same call with instances supplied directly and does not touch any provider.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.safeguard.Safeguard;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_SafeguardFactory implements Factory<Safeguard> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  /**
   * The three providers are stored but not called in the constructor, so building this factory
   * creates none of the dependencies.
   */
  private final Provider<Logger> loggerProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_SafeguardFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<Logger> loggerProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public Safeguard get() {
    // Arguments are resolved left to right: logger, then feedback manager, then SDK manager. An
    // exception from an earlier provider stops the later ones from being called.
    return Preconditions.checkNotNull(
        module.safeguard(loggerProvider.get(), feedbackManagerProvider.get(), sdkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_SafeguardFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<Logger> loggerProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_SafeguardFactory(module, loggerProvider, feedbackManagerProvider, sdkManagerProvider);
  }

  public static Safeguard proxySafeguard(CommunityLibraryComponent.CommunityLibraryModule instance, Logger logger,
      FeedbackManager feedbackManager, CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(
        instance.safeguard(logger, feedbackManager, sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
