/*
 * Builds AppNavigationViewModel instances for Dagger from five providers: account manager, update
 * checker, user preferences, update downloader and an Android Context. The constructor and create
 * only store the providers, so nothing is resolved until get runs. get resolves all five in a
 * fixed order and passes them to newInstance, which calls the view model's constructor. Adding or
 * reordering a constructor parameter means changing the fields, both signatures and both argument
 * lists together.
 */
package com.selvevik.ui.navigation;

import android.content.Context;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.update.UpdateChecker;
import com.selvevik.data.update.UpdateDownloader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppNavigationViewModel_Factory implements Factory<AppNavigationViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UpdateChecker> updateCheckerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<UpdateDownloader> downloaderProvider;

  /**
   * The Context is passed on as the provider returns it, and this class does not check which kind
   * of Context that is.
   */
  private final Provider<Context> appContextProvider;

  public AppNavigationViewModel_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<UpdateChecker> updateCheckerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<UpdateDownloader> downloaderProvider, Provider<Context> appContextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.updateCheckerProvider = updateCheckerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.downloaderProvider = downloaderProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppNavigationViewModel get() {
    // The five providers are resolved left to right in constructor order on each call. Putting two
    // arguments of different types in the wrong order fails to compile, but the order still has to
    // match newInstance's parameters.
    return newInstance(accountManagerProvider.get(), updateCheckerProvider.get(), userPreferencesProvider.get(), downloaderProvider.get(), appContextProvider.get());
  }

  /**
   * This static entry point does the same as the constructor, so a caller can get a factory
   * without naming the constructor.
   */
  public static AppNavigationViewModel_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<UpdateChecker> updateCheckerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<UpdateDownloader> downloaderProvider, Provider<Context> appContextProvider) {
    return new AppNavigationViewModel_Factory(accountManagerProvider, updateCheckerProvider, userPreferencesProvider, downloaderProvider, appContextProvider);
  }

  /**
   * Calls the constructor directly with ready objects, skipping all providers, which suits
   * building the view model by hand.
   */
  public static AppNavigationViewModel newInstance(AccountManager accountManager,
      UpdateChecker updateChecker, UserPreferences userPreferences, UpdateDownloader downloader,
      Context appContext) {
    return new AppNavigationViewModel(accountManager, updateChecker, userPreferences, downloader, appContext);
  }
}
