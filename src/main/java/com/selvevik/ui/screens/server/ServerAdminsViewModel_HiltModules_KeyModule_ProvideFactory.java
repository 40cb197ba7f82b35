/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. Both get() and the static provide() delegate
 * to it, and create() returns one shared instance instead of building a new factory.
 */
package com.selvevik.ui.screens.server;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerAdminsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerAdminsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerAdminsViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this holder only when create() first reads INSTANCE, and does so exactly
  // once even under concurrent calls.
  private static final class InstanceHolder {
    private static final ServerAdminsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerAdminsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
