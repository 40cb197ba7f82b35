/*
 * Assembles ChatViewModel objects for Dagger from eight dependencies. The constructor only stores
 * one provider per dependency. get asks each provider for an instance and forwards them all to the
 * static newInstance, which calls the ChatViewModel constructor with the same eight values in the
 * same order: repository, audio player, media saver, attachment sharer, chat local prefs, user
 * preferences, context and saved state. create builds a factory from eight providers, and
 * newInstance serves callers that already hold concrete dependencies.
 */
package com.selvevik.ui.screens.chat;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.audio.ChatAudioPlayer;
import com.selvevik.data.file.AttachmentSharer;
import com.selvevik.data.file.MediaSaver;
import com.selvevik.data.prefs.ChatLocalPrefs;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<ChatAudioPlayer> audioPlayerProvider;

  private final Provider<MediaSaver> mediaSaverProvider;

  private final Provider<AttachmentSharer> attachmentSharerProvider;

  private final Provider<ChatLocalPrefs> chatLocalPrefsProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * The provider's type is plain Context; nothing in this class restricts which Context it
   * returns.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  /**
   * No provider is called here; resolution is deferred until get.
   */
  public ChatViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<ChatAudioPlayer> audioPlayerProvider, Provider<MediaSaver> mediaSaverProvider,
      Provider<AttachmentSharer> attachmentSharerProvider,
      Provider<ChatLocalPrefs> chatLocalPrefsProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<Context> appContextProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.mediaSaverProvider = mediaSaverProvider;
    this.attachmentSharerProvider = attachmentSharerProvider;
    this.chatLocalPrefsProvider = chatLocalPrefsProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.appContextProvider = appContextProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public ChatViewModel get() {
    // All eight providers are called on every get, left to right in parameter order. If one
    // throws, the providers after it are not asked and no ChatViewModel is created.
    return newInstance(repositoryProvider.get(), audioPlayerProvider.get(), mediaSaverProvider.get(), attachmentSharerProvider.get(), chatLocalPrefsProvider.get(), userPreferencesProvider.get(), appContextProvider.get(), savedStateProvider.get());
  }

  /**
   * Does the same as the public constructor and takes the providers in the same order.
   */
  public static ChatViewModel_Factory create(Provider<MessengerRepository> repositoryProvider,
      Provider<ChatAudioPlayer> audioPlayerProvider, Provider<MediaSaver> mediaSaverProvider,
      Provider<AttachmentSharer> attachmentSharerProvider,
      Provider<ChatLocalPrefs> chatLocalPrefsProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<Context> appContextProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new ChatViewModel_Factory(repositoryProvider, audioPlayerProvider, mediaSaverProvider, attachmentSharerProvider, chatLocalPrefsProvider, userPreferencesProvider, appContextProvider, savedStateProvider);
  }

  public static ChatViewModel newInstance(MessengerRepository repository,
      ChatAudioPlayer audioPlayer, MediaSaver mediaSaver, AttachmentSharer attachmentSharer,
      ChatLocalPrefs chatLocalPrefs, UserPreferences userPreferences, Context appContext,
      SavedStateHandle savedState) {
    // Argument order here must match the ChatViewModel constructor; get relies on this method to
    // keep that order.
    return new ChatViewModel(repository, audioPlayer, mediaSaver, attachmentSharer, chatLocalPrefs, userPreferences, appContext, savedState);
  }
}
