package com.obnerex.community.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

/**
 * Supplies the BoxStore. Each get() calls boxstore() again, which opens a new store, so only the
 * scoped wrapper around this factory keeps a single one.
 */
public final class CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory implements Factory<BoxStore> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public BoxStore get() {
    return Preconditions.checkNotNull(module.boxstore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory(module);
  }

  public static BoxStore proxyBoxstore(CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.boxstore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
