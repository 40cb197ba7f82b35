/*
 * Supplies ChatAudioPlayer instances from a Context provider and a MessengerRepository provider;
 * get() resolves both, context first, and constructs a new player on each call through
 * newInstance, which can also be called directly with ready values.
 */
package com.selvevik.data.audio;

import android.content.Context;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatAudioPlayer_Factory implements Factory<ChatAudioPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<MessengerRepository> repositoryProvider;

  public ChatAudioPlayer_Factory(
      Provider<Context> contextProvider, Provider<MessengerRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChatAudioPlayer get() {
    // Nothing is cached here, so two get() calls yield two distinct players.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static ChatAudioPlayer_Factory create(
      Provider<Context> contextProvider, Provider<MessengerRepository> repositoryProvider) {
    return new ChatAudioPlayer_Factory(contextProvider, repositoryProvider);
  }

  public static ChatAudioPlayer newInstance(
      Context context, MessengerRepository repository) {
    return new ChatAudioPlayer(context, repository);
  }
}
