/*
 * Gives out CommunityLibraryModule.drawerManager() as a Factory, calling it on each get() and
 * throwing a NullPointerException with the given message when it returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.drawer.DrawerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies DrawerManager from the module alone; the module uses its own Application.
 */
public final class CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory implements Factory<DrawerManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public DrawerManager get() {
    // Each get() calls drawerManager() again, so whether callers share one DrawerManager depends
    // on the module or on a scoped wrapper.
    return Preconditions.checkNotNull(module.drawerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory(module);
  }

  /**
   * Same call and null check, for a caller that holds the module instance itself.
   */
  public static DrawerManager proxyDrawerManager(CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.drawerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
