/*
 * Fills the sandboxManager and logger fields of an already constructed DrawerBroadcastReceiver, so
 * the receiver gets its dependencies without constructor arguments. injectMembers takes a value
 * from each of the two providers and hands it to the matching static inject method. Those static
 * methods can also be called directly when the values are already at hand.
 */
package com.obnerex.community.drawer;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sandbox.SandboxManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrawerBroadcastReceiver_MembersInjector implements MembersInjector<DrawerBroadcastReceiver> {
  private final Provider<SandboxManager> sandboxManagerProvider;

  private final Provider<Logger> loggerProvider;

  public DrawerBroadcastReceiver_MembersInjector(
      Provider<SandboxManager> sandboxManagerProvider, Provider<Logger> loggerProvider) {
    this.sandboxManagerProvider = sandboxManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<DrawerBroadcastReceiver> create(
      Provider<SandboxManager> sandboxManagerProvider, Provider<Logger> loggerProvider) {
    return new DrawerBroadcastReceiver_MembersInjector(sandboxManagerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(DrawerBroadcastReceiver instance) {
    // SandboxManager is set before Logger. Both providers are asked again on every injectMembers
    // call, so whether a receiver gets a shared or a fresh instance depends only on the provider's
    // scope.
    injectSandboxManager(instance, sandboxManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectSandboxManager(
      DrawerBroadcastReceiver instance, SandboxManager sandboxManager) {
    instance.sandboxManager = sandboxManager;
  }

  public static void injectLogger(DrawerBroadcastReceiver instance, Logger logger) {
    instance.logger = logger;
  }
}
