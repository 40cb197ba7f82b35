/*
 * Wraps the PeerProfileViewModel KeyModule flag as a Factory of Boolean. create() hands out one
 * shared instance, and get() boxes the true returned by provide().
 */
package com.selvevik.ui.screens.profile;

import dagger.internal.Factory;

public final class PeerProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PeerProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PeerProfileViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, on first access to the holder class, under JVM class initialization guarantees.
     */
    private static final PeerProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PeerProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
