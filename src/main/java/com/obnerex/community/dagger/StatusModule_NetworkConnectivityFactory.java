/*
 * Exposes StatusModule's networkConnectivity provision through the Factory interface. get() and
 * the static proxy both call the module and reject a null result. Each call reaches the module
 * again, and the module builds a new NetworkConnectivity from its Application every time.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.NetworkConnectivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies NetworkConnectivity from the StatusModule alone; the module holds the Application it
 * needs.
 */
public final class StatusModule_NetworkConnectivityFactory implements Factory<NetworkConnectivity> {
  private final StatusModule module;

  public StatusModule_NetworkConnectivityFactory(StatusModule module) {
    this.module = module;
  }

  @Override
  public NetworkConnectivity get() {
    // Dagger's checkNotNull throws a NullPointerException with this message when the module
    // returns null.
    return Preconditions.checkNotNull(module.networkConnectivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StatusModule_NetworkConnectivityFactory create(StatusModule module) {
    return new StatusModule_NetworkConnectivityFactory(module);
  }

  /**
   * This is the same null-checked call for callers that already hold the module and need no
   * factory instance.
   */
  public static NetworkConnectivity proxyNetworkConnectivity(StatusModule instance) {
    return Preconditions.checkNotNull(instance.networkConnectivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
