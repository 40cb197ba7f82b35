/*
 * Wraps KeyModule.provide() for ChatListViewModel as a Dagger Factory of Boolean that always
 * yields true.
 */
package com.selvevik.ui.screens.chatlist;

import dagger.internal.Factory;

public final class ChatListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * The single instance lives in InstanceHolder, so it is made on the first create() and then
   * reused; with no fields, nothing differs between callers.
   */
  public static ChatListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ChatListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
