/*
 * Creates AboutViewModel objects for Dagger. get pulls an AccountManager, a UserPreferences and a
 * Context from the stored providers and passes them to the static newInstance, which hands them to
 * the constructor in that order. create builds a factory from three providers.
 */
package com.selvevik.ui.screens.about;

import android.content.Context;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the providers; nothing is resolved until get runs.
   */
  public AboutViewModel_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider, Provider<Context> contextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefsProvider = prefsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AboutViewModel get() {
    // Providers are asked on every call, left to right, so if one throws, the later ones are
    // skipped and no view model is built.
    return newInstance(accountManagerProvider.get(), prefsProvider.get(), contextProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider, Provider<Context> contextProvider) {
    return new AboutViewModel_Factory(accountManagerProvider, prefsProvider, contextProvider);
  }

  public static AboutViewModel newInstance(AccountManager accountManager,
      UserPreferences prefs, Context context) {
    return new AboutViewModel(accountManager, prefs, context);
  }
}
