/*
 * Builds EmojiPanelViewModel instances for Dagger from two providers, one for UserPreferences and
 * one for MessengerRepository. The factory only stores the providers. Each get resolves both and
 * passes them to newInstance, which calls the constructor. create and newInstance are static, so a
 * factory or a view model can be made without holding a factory.
 */
package com.selvevik.ui.components;

import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmojiPanelViewModel_Factory implements Factory<EmojiPanelViewModel> {
  private final Provider<UserPreferences> prefsProvider;

  private final Provider<MessengerRepository> repositoryProvider;

  public EmojiPanelViewModel_Factory(Provider<UserPreferences> prefsProvider,
      Provider<MessengerRepository> repositoryProvider) {
    this.prefsProvider = prefsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EmojiPanelViewModel get() {
    // The arguments go in constructor order, prefs first and then repository, and both are
    // resolved anew on each call.
    return newInstance(prefsProvider.get(), repositoryProvider.get());
  }

  public static EmojiPanelViewModel_Factory create(Provider<UserPreferences> prefsProvider,
      Provider<MessengerRepository> repositoryProvider) {
    return new EmojiPanelViewModel_Factory(prefsProvider, repositoryProvider);
  }

  /**
   * Calls the constructor directly, so it skips the providers and uses the given objects as they
   * are.
   */
  public static EmojiPanelViewModel newInstance(UserPreferences prefs,
      MessengerRepository repository) {
    return new EmojiPanelViewModel(prefs, repository);
  }
}
