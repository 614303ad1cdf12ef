package com.obnerex.community.webview;

import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injectable SDK manager field of an already built CommunityWebChromeClient.
 */
public final class CommunityWebChromeClient_MembersInjector implements MembersInjector<CommunityWebChromeClient> {
  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityWebChromeClient_MembersInjector(Provider<CommunitySDKManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  public static MembersInjector<CommunityWebChromeClient> create(
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityWebChromeClient_MembersInjector(sdkManagerProvider);
  }

  @Override
  public void injectMembers(CommunityWebChromeClient instance) {
    injectSdkManager(instance, sdkManagerProvider.get());
  }

  public static void injectSdkManager(
      CommunityWebChromeClient instance, CommunitySDKManager sdkManager) {
    // The lateinit field is written directly, so it must stay public.
    instance.sdkManager = sdkManager;
  }
}
