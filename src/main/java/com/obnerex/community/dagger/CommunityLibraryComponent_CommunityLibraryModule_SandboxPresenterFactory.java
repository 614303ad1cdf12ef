/*
 * Supplies CommunitySandboxPresenter instances through the Dagger Factory interface from a
 * DrawerManager and a BuildManager. Each get() fetches both from their providers, calls the
 * module's sandboxPresenter method and rejects a null result with a NullPointerException. Because
 * Factory extends Provider, an instance can be passed wherever a
 * Provider<CommunitySandboxPresenter> is expected, such as the sandbox manager factory's
 * constructor.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.drawer.DrawerManager;
import com.obnerex.community.sandbox.CommunitySandboxPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_SandboxPresenterFactory implements Factory<CommunitySandboxPresenter> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<DrawerManager> drawerManagerProvider;

  private final Provider<BuildManager> buildManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_SandboxPresenterFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<DrawerManager> drawerManagerProvider,
      Provider<BuildManager> buildManagerProvider) {
    this.module = module;
    this.drawerManagerProvider = drawerManagerProvider;
    this.buildManagerProvider = buildManagerProvider;
  }

  @Override
  public CommunitySandboxPresenter get() {
    // The DrawerManager is requested before the BuildManager because Java evaluates arguments left
    // to right.
    return Preconditions.checkNotNull(
        module.sandboxPresenter(drawerManagerProvider.get(), buildManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_SandboxPresenterFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<DrawerManager> drawerManagerProvider,
      Provider<BuildManager> buildManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_SandboxPresenterFactory(module, drawerManagerProvider, buildManagerProvider);
  }

  /**
   * Makes the same module call and null check as get(), with caller-supplied instances instead of
   * providers.
   */
  public static CommunitySandboxPresenter proxySandboxPresenter(CommunityLibraryComponent.CommunityLibraryModule instance,
      DrawerManager drawerManager, BuildManager buildManager) {
    return Preconditions.checkNotNull(
        instance.sandboxPresenter(drawerManager, buildManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
