/*
 * Supplies BuildManager from the module's no-argument buildManager method. Because that method
 * needs no dependencies, the factory holds only the module.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityLibraryComponent_CommunityLibraryModule_BuildManagerFactory implements Factory<BuildManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_BuildManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  /**
   * Calls the module again on each get, so whether one BuildManager is shared depends on what
   * buildManager returns. A null return throws NullPointerException.
   */
  @Override
  public BuildManager get() {
    return Preconditions.checkNotNull(module.buildManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_BuildManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_BuildManagerFactory(module);
  }

  public static BuildManager proxyBuildManager(CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.buildManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
