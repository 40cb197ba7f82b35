/*
 * Adapts KeyModule.provide to Dagger's Factory of Boolean. get boxes the static provide result,
 * which comes straight from the module, and create returns one shared instance.
 */
package com.selvevik.ui.screens.chat;

import dagger.internal.Factory;

public final class AddMembersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddMembersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddMembersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Java class initialization builds INSTANCE lazily on the first create call and is thread-safe,
   * so no locking is needed.
   */
  private static final class InstanceHolder {
    private static final AddMembersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddMembersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
