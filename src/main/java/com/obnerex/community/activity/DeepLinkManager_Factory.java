/*
 * Supplies DeepLinkManager objects through one shared factory whose get builds a new manager on
 * every call.
 */
package com.obnerex.community.activity;

import dagger.internal.Factory;

public final class DeepLinkManager_Factory implements Factory<DeepLinkManager> {
  /**
   * The factory has no state, so a single instance is shared by every create call.
   */
  private static final DeepLinkManager_Factory INSTANCE = new DeepLinkManager_Factory();

  @Override
  public DeepLinkManager get() {
    return new DeepLinkManager();
  }

  public static DeepLinkManager_Factory create() {
    return INSTANCE;
  }
}
