/*
 * Dagger factory for KeyModule's flag: get() and the static provide() both forward to
 * TopicsListViewModel_HiltModules.KeyModule.provide(), which returns true, and create() hands out
 * one shared instance because the factory holds no state.
 */
package com.selvevik.ui.screens.topics;

import dagger.internal.Factory;

public final class TopicsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TopicsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TopicsListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when this holder class is first initialized on a create() call, and JVM
   * class initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final TopicsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TopicsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
