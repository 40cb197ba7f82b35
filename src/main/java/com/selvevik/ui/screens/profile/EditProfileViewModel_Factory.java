/*
 * Builds EditProfileViewModel instances for Dagger from one AccountManager provider. get() pulls
 * an account manager and passes it to newInstance, which calls the constructor directly.
 */
package com.selvevik.ui.screens.profile;

import com.selvevik.data.account.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  public EditProfileViewModel_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EditProfileViewModel get() {
    // The provider is asked on each call, so building two view models makes two provider requests.
    return newInstance(accountManagerProvider.get());
  }

  public static EditProfileViewModel_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new EditProfileViewModel_Factory(accountManagerProvider);
  }

  public static EditProfileViewModel newInstance(AccountManager accountManager) {
    return new EditProfileViewModel(accountManager);
  }
}
