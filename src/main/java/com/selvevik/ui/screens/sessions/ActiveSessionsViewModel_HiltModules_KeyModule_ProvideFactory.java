/*
 * Dagger factory for KeyModule's Boolean flag: get() and the static provide() both forward to
 * ActiveSessionsViewModel_HiltModules.KeyModule.provide(), which returns true, and create()
 * returns one shared instance because the factory holds no state.
 */
package com.selvevik.ui.screens.sessions;

import dagger.internal.Factory;

public final class ActiveSessionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActiveSessionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActiveSessionsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when this holder class is first initialized on the first create() call, and
   * JVM class initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final ActiveSessionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActiveSessionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
