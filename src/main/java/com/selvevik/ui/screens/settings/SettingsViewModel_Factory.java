/*
 * Supplies SettingsViewModel objects to Dagger. The factory keeps four providers, for the account
 * manager, the messenger repository, user preferences and an application Context, and get() draws
 * one value from each and passes them to newInstance, which calls the view model's constructor.
 * The static create() and newInstance() let callers build the factory or the view model directly.
 */
package com.selvevik.ui.screens.settings;

import android.content.Context;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<Context> appContextProvider;

  public SettingsViewModel_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<MessengerRepository> repositoryProvider, Provider<UserPreferences> prefsProvider,
      Provider<Context> appContextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each call builds a new SettingsViewModel, and the four dependencies are fetched at this
    // moment, in the order accountManager, repository, prefs, appContext.
    return newInstance(accountManagerProvider.get(), repositoryProvider.get(), prefsProvider.get(), appContextProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<MessengerRepository> repositoryProvider, Provider<UserPreferences> prefsProvider,
      Provider<Context> appContextProvider) {
    return new SettingsViewModel_Factory(accountManagerProvider, repositoryProvider, prefsProvider, appContextProvider);
  }

  public static SettingsViewModel newInstance(AccountManager accountManager,
      MessengerRepository repository, UserPreferences prefs, Context appContext) {
    return new SettingsViewModel(accountManager, repository, prefs, appContext);
  }
}
