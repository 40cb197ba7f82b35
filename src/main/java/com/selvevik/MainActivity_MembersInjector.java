/*
 * Fills three fields of a MainActivity (account manager, messenger repository and user
 * preferences) with values drawn from Providers held since construction. injectMembers asks each
 * Provider for a value and hands it to a static setter that writes the field directly, so those
 * fields must be reachable from this package.
 */
package com.selvevik;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public MainActivity_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<MessengerRepository> repositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<AccountManager> accountManagerProvider,
      Provider<MessengerRepository> repositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new MainActivity_MembersInjector(accountManagerProvider, repositoryProvider, userPreferencesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each Provider is queried once per call, in this order; whether it returns a new or shared
    // object is up to that Provider.
    injectAccountManager(instance, accountManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  /**
   * Static setters let a caller assign one field from a value it already holds, without going
   * through the Providers.
   */
  public static void injectAccountManager(MainActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectRepository(MainActivity instance, MessengerRepository repository) {
    instance.repository = repository;
  }

  public static void injectUserPreferences(MainActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
