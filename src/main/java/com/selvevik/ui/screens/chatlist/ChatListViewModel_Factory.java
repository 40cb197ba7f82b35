/*
 * Builds ChatListViewModel instances for Dagger from three providers: a messenger repository, an
 * account manager and user preferences. create() only stores the providers, while get() resolves
 * each one and passes the results to newInstance(), the single place the constructor is called.
 */
package com.selvevik.ui.screens.chatlist;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatListViewModel_Factory implements Factory<ChatListViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserPreferences> prefsProvider;

  public ChatListViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<AccountManager> accountManagerProvider, Provider<UserPreferences> prefsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * The providers are read on every get() in repository, account manager, preferences order, which
   * is the constructor's parameter order; the account switcher factory takes the account manager
   * first instead.
   */
  @Override
  public ChatListViewModel get() {
    return newInstance(repositoryProvider.get(), accountManagerProvider.get(), prefsProvider.get());
  }

  public static ChatListViewModel_Factory create(Provider<MessengerRepository> repositoryProvider,
      Provider<AccountManager> accountManagerProvider, Provider<UserPreferences> prefsProvider) {
    return new ChatListViewModel_Factory(repositoryProvider, accountManagerProvider, prefsProvider);
  }

  public static ChatListViewModel newInstance(MessengerRepository repository,
      AccountManager accountManager, UserPreferences prefs) {
    return new ChatListViewModel(repository, accountManager, prefs);
  }
}
