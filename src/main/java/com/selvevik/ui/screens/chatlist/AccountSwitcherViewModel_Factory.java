/*
 * Builds AccountSwitcherViewModel instances for Dagger from three providers: an account manager, a
 * messenger repository and user preferences. create() only stores the providers. Each get() pulls
 * one value from every provider and passes them to newInstance(), the one place the view model's
 * constructor is called, so the argument order here must match that constructor.
 */
package com.selvevik.ui.screens.chatlist;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSwitcherViewModel_Factory implements Factory<AccountSwitcherViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<UserPreferences> prefsProvider;

  public AccountSwitcherViewModel_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<MessengerRepository> repositoryProvider,
      Provider<UserPreferences> prefsProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Every provider is asked again on each get(), so whether the three dependencies are shared or
   * new depends on how those providers are scoped, not on this factory.
   */
  @Override
  public AccountSwitcherViewModel get() {
    return newInstance(accountManagerProvider.get(), repositoryProvider.get(), prefsProvider.get());
  }

  public static AccountSwitcherViewModel_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<MessengerRepository> repositoryProvider,
      Provider<UserPreferences> prefsProvider) {
    return new AccountSwitcherViewModel_Factory(accountManagerProvider, repositoryProvider, prefsProvider);
  }

  public static AccountSwitcherViewModel newInstance(AccountManager accountManager,
      MessengerRepository repository, UserPreferences prefs) {
    return new AccountSwitcherViewModel(accountManager, repository, prefs);
  }
}
