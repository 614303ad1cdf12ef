/*
 * Fills the eight dependency fields of a CommunitiesAppPresenter. The injector is built once
 * through create, with one provider per field. Each injectMembers call then reads every provider
 * and hands the value to a static setter that assigns the presenter's field directly. The public
 * static setters also let a caller set a single field without the other seven.
 */
package com.obnerex.community.app;

import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.drawer.DrawerManager;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunitiesAppPresenter_MembersInjector implements MembersInjector<CommunitiesAppPresenter> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<WebviewSuperCharger> superChargerProvider;

  private final Provider<Biometrics> biometricsProvider;

  private final Provider<DrawerManager> drawerManagerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  /**
   * MarketingCloudManager needs no import because it resolves from this class's own package.
   */
  private final Provider<MarketingCloudManager> marketingCloudManagerProvider;

  /**
   * Keeps the providers unresolved; no dependency is created or checked until injectMembers is
   * called.
   */
  public CommunitiesAppPresenter_MembersInjector(
      Provider<SessionManager> sessionManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<DrawerManager> drawerManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<MarketingCloudManager> marketingCloudManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.superChargerProvider = superChargerProvider;
    this.biometricsProvider = biometricsProvider;
    this.drawerManagerProvider = drawerManagerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
    this.marketingCloudManagerProvider = marketingCloudManagerProvider;
  }

  public static MembersInjector<CommunitiesAppPresenter> create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<DrawerManager> drawerManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<MarketingCloudManager> marketingCloudManagerProvider) {
    return new CommunitiesAppPresenter_MembersInjector(sessionManagerProvider, sdkManagerProvider, superChargerProvider, biometricsProvider, drawerManagerProvider, networkConnectivityProvider, feedbackManagerProvider, marketingCloudManagerProvider);
  }

  /**
   * Providers are read one at a time, in the order of the calls, each just before its setter runs.
   * If one throws, the earlier fields are already assigned and the later ones keep their previous
   * values. Code in the presenter that needs all eight fields must wait until this method returns.
   */
  @Override
  public void injectMembers(CommunitiesAppPresenter instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
    injectSdkManager(instance, sdkManagerProvider.get());
    injectSuperCharger(instance, superChargerProvider.get());
    injectBiometrics(instance, biometricsProvider.get());
    injectDrawerManager(instance, drawerManagerProvider.get());
    injectNetworkConnectivity(instance, networkConnectivityProvider.get());
    injectFeedbackManager(instance, feedbackManagerProvider.get());
    injectMarketingCloudManager(instance, marketingCloudManagerProvider.get());
  }

  /**
   * The field is assigned directly, so sessionManager cannot be private in the presenter. Unlike
   * the module factories, which use Preconditions, this setter stores null without complaint.
   */
  public static void injectSessionManager(CommunitiesAppPresenter instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSdkManager(CommunitiesAppPresenter instance,
      CommunitySDKManager sdkManager) {
    instance.sdkManager = sdkManager;
  }

  public static void injectSuperCharger(CommunitiesAppPresenter instance,
      WebviewSuperCharger superCharger) {
    instance.superCharger = superCharger;
  }

  public static void injectBiometrics(CommunitiesAppPresenter instance, Biometrics biometrics) {
    instance.biometrics = biometrics;
  }

  public static void injectDrawerManager(CommunitiesAppPresenter instance,
      DrawerManager drawerManager) {
    instance.drawerManager = drawerManager;
  }

  public static void injectNetworkConnectivity(CommunitiesAppPresenter instance,
      NetworkConnectivity networkConnectivity) {
    instance.networkConnectivity = networkConnectivity;
  }

  public static void injectFeedbackManager(CommunitiesAppPresenter instance,
      FeedbackManager feedbackManager) {
    instance.feedbackManager = feedbackManager;
  }

  /**
   * Same direct assignment as the other setters, and it runs last in injectMembers.
   */
  public static void injectMarketingCloudManager(CommunitiesAppPresenter instance,
      MarketingCloudManager marketingCloudManager) {
    instance.marketingCloudManager = marketingCloudManager;
  }
}
