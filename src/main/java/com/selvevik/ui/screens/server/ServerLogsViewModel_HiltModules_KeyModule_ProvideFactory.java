/*
 * Turns KeyModule.provide() into a Factory<Boolean>. get() boxes the result of the static
 * provide(), which forwards to KeyModule, and create() hands out a single shared factory.
 */
package com.selvevik.ui.screens.server;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerLogsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerLogsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerLogsViewModel_HiltModules.KeyModule.provide();
  }

  // Holder-class idiom: INSTANCE is built lazily on the first create() call, and class
  // initialization guarantees one instance across threads.
  private static final class InstanceHolder {
    private static final ServerLogsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerLogsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
