/*
 * Supplies PermissionManager instances through the Dagger Factory interface, built by the module
 * from a CommunitySDKManager. get() resolves the SDK manager from its provider on every call and
 * passes it to the module's permissionManager method. It throws a NullPointerException if that
 * method returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.permissions.PermissionManager;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_PermissionManagerFactory implements Factory<PermissionManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  /**
   * Held as a provider rather than an instance, so the SDK manager is resolved only when get()
   * runs, not when the factory is built.
   */
  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_PermissionManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public PermissionManager get() {
    return Preconditions.checkNotNull(
        module.permissionManager(sdkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_PermissionManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_PermissionManagerFactory(module, sdkManagerProvider);
  }

  /**
   * Lets callers that already hold a CommunitySDKManager invoke the module method directly, under
   * the same non-null rule.
   */
  public static PermissionManager proxyPermissionManager(CommunityLibraryComponent.CommunityLibraryModule instance,
      CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(
        instance.permissionManager(sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
