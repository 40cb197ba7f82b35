/*
 * Builds SyncWorker instances from the run-time Context and WorkerParameters plus an
 * AccountManager and UserPreferences taken from injected providers. get fetches both dependencies
 * on every call and hands everything to newInstance, which only calls the constructor.
 */
package com.selvevik.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserPreferences> prefsProvider;

  public SyncWorker_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  public SyncWorker get(Context context, WorkerParameters params) {
    // The providers are asked again for each worker, so whether two workers share an
    // AccountManager or UserPreferences depends on how those providers are scoped.
    return newInstance(context, params, accountManagerProvider.get(), prefsProvider.get());
  }

  public static SyncWorker_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider) {
    return new SyncWorker_Factory(accountManagerProvider, prefsProvider);
  }

  public static SyncWorker newInstance(Context context, WorkerParameters params,
      AccountManager accountManager, UserPreferences prefs) {
    return new SyncWorker(context, params, accountManager, prefs);
  }
}
