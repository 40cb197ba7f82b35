/*
 * Presents KeyModule.provide() as a Factory<Boolean>. get() and the static provide() both forward
 * to KeyModule, while create() returns the same shared factory object on every call.
 */
package com.selvevik.ui.screens.server;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerServicesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerServicesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerServicesViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is created when create() first touches this holder, and JVM class initialization
  // makes that happen only once, even with concurrent callers.
  private static final class InstanceHolder {
    private static final ServerServicesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerServicesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
