/*
 * Builds AudioMiniPlayerViewModel instances for Dagger from a ChatAudioPlayer provider. get
 * resolves the player and passes it to newInstance, which calls the constructor. create only wraps
 * the provider and resolves nothing.
 */
package com.selvevik.ui.components;

import com.selvevik.data.audio.ChatAudioPlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioMiniPlayerViewModel_Factory implements Factory<AudioMiniPlayerViewModel> {
  private final Provider<ChatAudioPlayer> playerProvider;

  public AudioMiniPlayerViewModel_Factory(Provider<ChatAudioPlayer> playerProvider) {
    this.playerProvider = playerProvider;
  }

  @Override
  public AudioMiniPlayerViewModel get() {
    // A new view model is built on every get, while whether the player is shared depends on how
    // the provider is bound.
    return newInstance(playerProvider.get());
  }

  public static AudioMiniPlayerViewModel_Factory create(Provider<ChatAudioPlayer> playerProvider) {
    return new AudioMiniPlayerViewModel_Factory(playerProvider);
  }

  public static AudioMiniPlayerViewModel newInstance(ChatAudioPlayer player) {
    return new AudioMiniPlayerViewModel(player);
  }
}
