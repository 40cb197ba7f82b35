/*
 * Builds ProfileViewModel instances for Dagger from a stored AccountManager provider. get()
 * fetches an account manager and passes it to newInstance, which calls the ProfileViewModel
 * constructor.
 */
package com.selvevik.ui.screens.profile;

import com.selvevik.data.account.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  public ProfileViewModel_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The account manager is requested anew on each call, so whether it is shared depends on the
    // provider's binding.
    return newInstance(accountManagerProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new ProfileViewModel_Factory(accountManagerProvider);
  }

  public static ProfileViewModel newInstance(AccountManager accountManager) {
    return new ProfileViewModel(accountManager);
  }
}
