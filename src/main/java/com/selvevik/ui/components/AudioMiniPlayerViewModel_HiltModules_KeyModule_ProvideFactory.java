/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, backed by one shared instance.
 */
package com.selvevik.ui.components;

import dagger.internal.Factory;

public final class AudioMiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide to fit the Factory<Boolean> contract.
    return provide();
  }

  public static AudioMiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AudioMiniPlayerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, so the shared factory
   * is built lazily and once.
   */
  private static final class InstanceHolder {
    private static final AudioMiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioMiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
