/*
 * Fills five fields of a CommunitiesLoginActivity by assigning them directly. The constructor, or
 * create, only keeps one provider per dependency. injectMembers then asks each provider for a
 * value once per call and passes it to the matching static setter, in declaration order. The
 * static setters can also be used on their own to set a single field.
 */
package com.obnerex.community.activity;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * No dependency is created while the injector only holds its providers. Values are fetched only
 * when injectMembers runs.
 */
public final class CommunitiesLoginActivity_MembersInjector implements MembersInjector<CommunitiesLoginActivity> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SandboxManager> sandboxManagerProvider;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Only stores the providers and calls none of them, so building the injector creates no session,
   * sandbox, build, SDK or logger object.
   */
  public CommunitiesLoginActivity_MembersInjector(
      Provider<SessionManager> sessionManagerProvider,
      Provider<SandboxManager> sandboxManagerProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<Logger> loggerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.sandboxManagerProvider = sandboxManagerProvider;
    this.buildManagerProvider = buildManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Takes the same five providers, in the same order, as the constructor.
   */
  public static MembersInjector<CommunitiesLoginActivity> create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<SandboxManager> sandboxManagerProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<Logger> loggerProvider) {
    return new CommunitiesLoginActivity_MembersInjector(sessionManagerProvider, sandboxManagerProvider, buildManagerProvider, sdkManagerProvider, loggerProvider);
  }

  /**
   * Each call fetches values from the providers again. Whether repeated injections receive the
   * same objects depends on how each provider is bound.
   */
  @Override
  public void injectMembers(CommunitiesLoginActivity instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
    injectSandboxManager(instance, sandboxManagerProvider.get());
    injectBuildManager(instance, buildManagerProvider.get());
    injectSdkManager(instance, sdkManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Assigns the field directly, so the activity field must not be private for this code to
   * compile.
   */
  public static void injectSessionManager(
      CommunitiesLoginActivity instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSandboxManager(
      CommunitiesLoginActivity instance, SandboxManager sandboxManager) {
    instance.sandboxManager = sandboxManager;
  }

  public static void injectBuildManager(
      CommunitiesLoginActivity instance, BuildManager buildManager) {
    instance.buildManager = buildManager;
  }

  public static void injectSdkManager(
      CommunitiesLoginActivity instance, CommunitySDKManager sdkManager) {
    instance.sdkManager = sdkManager;
  }

  public static void injectLogger(CommunitiesLoginActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
