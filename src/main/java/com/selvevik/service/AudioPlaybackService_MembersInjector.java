/*
 * Fills the player field of an AudioPlaybackService with a ChatAudioPlayer, as a Dagger
 * MembersInjector. The injector keeps only a provider. Each injectMembers call asks that provider
 * for one player and passes it to the static injectPlayer. Callers that already hold a player can
 * call injectPlayer directly and skip the provider.
 */
package com.selvevik.service;

import com.selvevik.data.audio.ChatAudioPlayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioPlaybackService_MembersInjector implements MembersInjector<AudioPlaybackService> {
  private final Provider<ChatAudioPlayer> playerProvider;

  public AudioPlaybackService_MembersInjector(Provider<ChatAudioPlayer> playerProvider) {
    this.playerProvider = playerProvider;
  }

  public static MembersInjector<AudioPlaybackService> create(
      Provider<ChatAudioPlayer> playerProvider) {
    return new AudioPlaybackService_MembersInjector(playerProvider);
  }

  @Override
  public void injectMembers(AudioPlaybackService instance) {
    injectPlayer(instance, playerProvider.get());
  }

  public static void injectPlayer(AudioPlaybackService instance, ChatAudioPlayer player) {
    // This plain field write from another class compiles only while player is not private in
    // AudioPlaybackService.
    instance.player = player;
  }
}
