/*
 * Supplies SandboxManager instances through the Dagger Factory interface; with five dependencies,
 * it has the most of the factories here. Each get() resolves a BoxStore, a BuildManager, a
 * CommunitySDKManager, a PermissionManager and a CommunitySandboxPresenter from their providers
 * and hands them, in that order, to the module's sandboxManager method. The returned manager must
 * not be null. create mirrors the constructor, and proxySandboxManager runs the module call with
 * values the caller provides.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.permissions.PermissionManager;
import com.obnerex.community.sandbox.CommunitySandboxPresenter;
import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_SandboxManagerFactory implements Factory<SandboxManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<CommunitySandboxPresenter> sandboxPresenterProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_SandboxManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BoxStore> boxStoreProvider,
      Provider<BuildManager> buildManagerProvider, Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<CommunitySandboxPresenter> sandboxPresenterProvider) {
    // The constructor only stores the module and the providers; no dependency is resolved until
    // get() is called.
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
    this.buildManagerProvider = buildManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sandboxPresenterProvider = sandboxPresenterProvider;
  }

  @Override
  public SandboxManager get() {
    // Providers are called left to right, so the BoxStore is requested first and the presenter
    // last. If any provider throws, the module method is not reached. A null return throws a
    // NullPointerException with the fixed message.
    return Preconditions.checkNotNull(
        module.sandboxManager(boxStoreProvider.get(), buildManagerProvider.get(), sdkManagerProvider.get(), permissionManagerProvider.get(), sandboxPresenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_SandboxManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<BoxStore> boxStoreProvider,
      Provider<BuildManager> buildManagerProvider, Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<CommunitySandboxPresenter> sandboxPresenterProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_SandboxManagerFactory(module, boxStoreProvider, buildManagerProvider, sdkManagerProvider, permissionManagerProvider, sandboxPresenterProvider);
  }

  /**
   * Takes all five dependencies already built, so the caller controls how and in what order they
   * are created. The null check on the result still applies.
   */
  public static SandboxManager proxySandboxManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      BoxStore boxStore, BuildManager buildManager, CommunitySDKManager sdkManager,
      PermissionManager permissionManager, CommunitySandboxPresenter sandboxPresenter) {
    return Preconditions.checkNotNull(
        instance.sandboxManager(boxStore, buildManager, sdkManager, permissionManager, sandboxPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
