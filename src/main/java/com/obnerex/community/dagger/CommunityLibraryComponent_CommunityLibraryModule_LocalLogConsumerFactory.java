/*
 * Supplies LocalLogConsumer instances to the dependency graph through the Dagger Factory
 * interface. On each get(), it pulls a BuildManager and a PlaygroundManager from their providers,
 * hands both to the module's localLogConsumer method and rejects a null result. The static create
 * method builds the factory from the same three inputs. proxyLocalLogConsumer runs the same module
 * call with instances the caller already holds and skips the providers.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.playground.PlaygroundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory implements Factory<LocalLogConsumer> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider) {
    this.module = module;
    this.buildManagerProvider = buildManagerProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
  }

  @Override
  public LocalLogConsumer get() {
    // Java evaluates the arguments left to right, so the BuildManager is requested before the
    // PlaygroundManager. If the module method returns null, checkNotNull throws a
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.localLogConsumer(buildManagerProvider.get(), playgroundManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BuildManager> buildManagerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory(module, buildManagerProvider, playgroundManagerProvider);
  }

  public static LocalLogConsumer proxyLocalLogConsumer(CommunityLibraryComponent.CommunityLibraryModule instance,
      BuildManager buildManager, PlaygroundManager playgroundManager) {
    return Preconditions.checkNotNull(
        instance.localLogConsumer(buildManager, playgroundManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
