/*
 * Supplies PlaygroundManager instances through the Dagger Factory interface from an ObjectBox
 * BoxStore and a BuildManager. Each get() pulls both values from their providers in that order,
 * calls the module's playgroundManager method and passes the result through checkNotNull. The
 * create method and the constructor take the same arguments. proxyPlaygroundManager performs only
 * the module call and the null check, using ready-made values.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.playground.PlaygroundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory implements Factory<PlaygroundManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<BuildManager> buildManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BoxStore> boxStoreProvider,
      Provider<BuildManager> buildManagerProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
    this.buildManagerProvider = buildManagerProvider;
  }

  @Override
  public PlaygroundManager get() {
    // A null BoxStore or BuildManager from a provider is passed to the module unchecked. Only the
    // returned manager is checked, and a null there throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.playgroundManager(boxStoreProvider.get(), buildManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BoxStore> boxStoreProvider,
      Provider<BuildManager> buildManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory(module, boxStoreProvider, buildManagerProvider);
  }

  public static PlaygroundManager proxyPlaygroundManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      BoxStore boxStore, BuildManager buildManager) {
    return Preconditions.checkNotNull(
        instance.playgroundManager(boxStore, buildManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
