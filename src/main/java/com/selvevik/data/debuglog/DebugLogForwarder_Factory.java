/*
 * Supplies DebugLogForwarder instances built from an AccountManager and UserPreferences, each
 * taken from its own provider when get() runs. The constructor stores the providers without
 * calling them, so no AccountManager is obtained until a forwarder is requested.
 */
package com.selvevik.data.debuglog;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugLogForwarder_Factory implements Factory<DebugLogForwarder> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserPreferences> prefsProvider;

  public DebugLogForwarder_Factory(
      Provider<AccountManager> accountManagerProvider, Provider<UserPreferences> prefsProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public DebugLogForwarder get() {
    // If accountManagerProvider is an AccountManager_Factory, each call here also builds a fresh
    // AccountManager together with its five dependencies.
    return newInstance(accountManagerProvider.get(), prefsProvider.get());
  }

  public static DebugLogForwarder_Factory create(
      Provider<AccountManager> accountManagerProvider, Provider<UserPreferences> prefsProvider) {
    return new DebugLogForwarder_Factory(accountManagerProvider, prefsProvider);
  }

  public static DebugLogForwarder newInstance(
      AccountManager accountManager, UserPreferences prefs) {
    return new DebugLogForwarder(accountManager, prefs);
  }
}
