/*
 * Builds ChatLocalPrefs objects for Dagger. get() takes a Context from the held provider on every
 * call and hands it to newInstance, which calls the constructor directly; create wraps a provider
 * into a factory.
 */
package com.selvevik.data.prefs;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatLocalPrefs_Factory implements Factory<ChatLocalPrefs> {
  private final Provider<Context> contextProvider;

  public ChatLocalPrefs_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatLocalPrefs get() {
    return newInstance(contextProvider.get());
  }

  public static ChatLocalPrefs_Factory create(Provider<Context> contextProvider) {
    return new ChatLocalPrefs_Factory(contextProvider);
  }

  public static ChatLocalPrefs newInstance(Context context) {
    return new ChatLocalPrefs(context);
  }
}
