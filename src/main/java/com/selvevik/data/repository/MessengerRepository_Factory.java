/*
 * Supplies MessengerRepository instances to Dagger by resolving three providers and handing the
 * results to the constructor. get() is the lazy path and calls each provider at request time.
 * newInstance is the static path for callers that already hold all three dependencies.
 */
package com.selvevik.data.repository;

import android.content.Context;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.network.NetworkMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessengerRepository_Factory implements Factory<MessengerRepository> {
  /**
   * Providers are held, not resolved, so the account manager is fetched only when get() runs.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<Context> appContextProvider;

  public MessengerRepository_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<Context> appContextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public MessengerRepository get() {
    // Java evaluates arguments left to right, so providers are read in constructor order on each
    // call; a provider that throws stops construction before any repository exists.
    return newInstance(accountManagerProvider.get(), networkMonitorProvider.get(), appContextProvider.get());
  }

  public static MessengerRepository_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<Context> appContextProvider) {
    return new MessengerRepository_Factory(accountManagerProvider, networkMonitorProvider, appContextProvider);
  }

  public static MessengerRepository newInstance(AccountManager accountManager,
      NetworkMonitor networkMonitor, Context appContext) {
    return new MessengerRepository(accountManager, networkMonitor, appContext);
  }
}
