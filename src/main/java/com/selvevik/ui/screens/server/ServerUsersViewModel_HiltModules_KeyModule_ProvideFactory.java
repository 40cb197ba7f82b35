/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. get() and the static provide() forward to
 * KeyModule, and create() returns one shared factory instance.
 */
package com.selvevik.ui.screens.server;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerUsersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerUsersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerUsersViewModel_HiltModules.KeyModule.provide();
  }

  // The holder is initialized on the first create() call, so INSTANCE is built lazily and exactly
  // once, even with concurrent calls.
  private static final class InstanceHolder {
    private static final ServerUsersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerUsersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
