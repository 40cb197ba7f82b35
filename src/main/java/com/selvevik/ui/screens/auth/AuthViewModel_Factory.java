/*
 * Supplies AuthViewModel objects to Dagger. get draws an AccountManager, a UserPreferences, a
 * NetworkMonitor and a SavedStateHandle from the four stored providers and passes them to the
 * static newInstance, which calls the constructor with them in that order. create only wraps the
 * providers in a new factory, and no view model exists until get runs.
 */
package com.selvevik.ui.screens.auth;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.network.NetworkMonitor;
import com.selvevik.data.prefs.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public AuthViewModel_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider, Provider<NetworkMonitor> networkMonitorProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefsProvider = prefsProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public AuthViewModel get() {
    // Each get queries all four providers again, left to right. An exception from any of them
    // propagates before the constructor is reached.
    return newInstance(accountManagerProvider.get(), prefsProvider.get(), networkMonitorProvider.get(), savedStateProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider, Provider<NetworkMonitor> networkMonitorProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new AuthViewModel_Factory(accountManagerProvider, prefsProvider, networkMonitorProvider, savedStateProvider);
  }

  /**
   * Takes dependencies that are already resolved, so it can build an AuthViewModel without going
   * through providers.
   */
  public static AuthViewModel newInstance(AccountManager accountManager, UserPreferences prefs,
      NetworkMonitor networkMonitor, SavedStateHandle savedState) {
    return new AuthViewModel(accountManager, prefs, networkMonitor, savedState);
  }
}
