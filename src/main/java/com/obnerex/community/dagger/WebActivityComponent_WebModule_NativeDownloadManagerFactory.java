/*
 * Supplies NativeDownloadManager by passing the CommunitySDKManager from the stored provider to
 * WebActivityComponent.WebModule.nativeDownloadManager. It produces the same type that the bridge
 * interface factory in this package takes as one of its six dependencies.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.downloads.NativeDownloadManager;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_NativeDownloadManagerFactory
    implements Factory<NativeDownloadManager> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public WebActivityComponent_WebModule_NativeDownloadManagerFactory(
      WebActivityComponent.WebModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  /**
   * Resolves the SDK manager, then calls the module method. A null result raises a
   * NullPointerException with the message below. Repeated calls re-run the module method because
   * nothing is cached.
   */
  @Override
  public NativeDownloadManager get() {
    return Preconditions.checkNotNull(
        module.nativeDownloadManager(sdkManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_NativeDownloadManagerFactory create(
      WebActivityComponent.WebModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new WebActivityComponent_WebModule_NativeDownloadManagerFactory(
        module, sdkManagerProvider);
  }

  /**
   * Takes an SDK manager the caller already holds and enforces the same non-null result as get().
   */
  public static NativeDownloadManager proxyNativeDownloadManager(
      WebActivityComponent.WebModule instance, CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(
        instance.nativeDownloadManager(sdkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
