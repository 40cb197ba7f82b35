/*
 * Adapts KeyModule.provide() to Factory<Boolean>. get() and the static provide() forward to
 * KeyModule, and create() always returns a single shared instance.
 */
package com.selvevik.ui.screens.server;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerStatsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerStatsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerStatsViewModel_HiltModules.KeyModule.provide();
  }

  // Lazy holder: the JVM builds INSTANCE on the first create() call and initializes it only once
  // across threads.
  private static final class InstanceHolder {
    private static final ServerStatsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerStatsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
