/*
 * Builds ProfileSetupViewModel instances for Dagger. The factory stores an AccountManager
 * provider, and each get() fetches an account manager from it and passes it to newInstance, which
 * invokes the constructor.
 */
package com.selvevik.ui.screens.profile;

import com.selvevik.data.account.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileSetupViewModel_Factory implements Factory<ProfileSetupViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  public ProfileSetupViewModel_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ProfileSetupViewModel get() {
    // The provider is resolved at call time, once per view model built, not when the factory is
    // created.
    return newInstance(accountManagerProvider.get());
  }

  public static ProfileSetupViewModel_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new ProfileSetupViewModel_Factory(accountManagerProvider);
  }

  public static ProfileSetupViewModel newInstance(AccountManager accountManager) {
    return new ProfileSetupViewModel(accountManager);
  }
}
