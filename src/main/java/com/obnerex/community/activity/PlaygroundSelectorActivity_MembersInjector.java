/*
 * Fills the four injectable fields of a PlaygroundSelectorActivity from providers supplied through
 * create or the constructor. injectMembers asks each provider for one value per call and passes it
 * to the matching static setter, which writes the activity field directly. The setters are public
 * and static, so one field can be set without building a full injector.
 */
package com.obnerex.community.activity;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaygroundSelectorActivity_MembersInjector implements MembersInjector<PlaygroundSelectorActivity> {
  private final Provider<PlaygroundManager> playgroundManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<BootConfig> bootConfigProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Only stores the providers without calling them, so building the injector cannot fail because
   * of a dependency; nothing is resolved until injectMembers runs.
   */
  public PlaygroundSelectorActivity_MembersInjector(
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<Logger> loggerProvider) {
    this.playgroundManagerProvider = playgroundManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.bootConfigProvider = bootConfigProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<PlaygroundSelectorActivity> create(
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<Logger> loggerProvider) {
    return new PlaygroundSelectorActivity_MembersInjector(playgroundManagerProvider, sdkManagerProvider, bootConfigProvider, loggerProvider);
  }

  /**
   * The injector keeps no values, so every activity injected by the same injector gets whatever
   * its providers return at that moment. Fields are set in the order shown; if one get throws, the
   * fields already set keep their new values and the later ones stay as they were.
   */
  @Override
  public void injectMembers(PlaygroundSelectorActivity instance) {
    injectPlaygroundManager(instance, playgroundManagerProvider.get());
    injectSdkManager(instance, sdkManagerProvider.get());
    injectBootConfig(instance, bootConfigProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Writes the field directly, so playgroundManager must be visible from this package; a null
   * argument is stored as given, with no check.
   */
  public static void injectPlaygroundManager(PlaygroundSelectorActivity instance,
      PlaygroundManager playgroundManager) {
    instance.playgroundManager = playgroundManager;
  }

  public static void injectSdkManager(PlaygroundSelectorActivity instance,
      CommunitySDKManager sdkManager) {
    instance.sdkManager = sdkManager;
  }

  public static void injectBootConfig(PlaygroundSelectorActivity instance, BootConfig bootConfig) {
    instance.bootConfig = bootConfig;
  }

  public static void injectLogger(PlaygroundSelectorActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
