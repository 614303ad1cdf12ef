/*
 * Gives out CommunityLibraryModule.webkitManager() as a Factory, calling it on each get() and
 * throwing a NullPointerException with the given message when it returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.webview.WebkitManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies WebkitManager. It has no dependencies besides the module.
 */
public final class CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory implements Factory<WebkitManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public WebkitManager get() {
    // Nothing is cached here; each get() calls the module again.
    return Preconditions.checkNotNull(module.webkitManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only keeps the module; webkitManager() is first called by get() or by the static proxy.
   */
  public static CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory(module);
  }

  /**
   * Same call and null check, without a factory instance.
   */
  public static WebkitManager proxyWebkitManager(CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.webkitManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
