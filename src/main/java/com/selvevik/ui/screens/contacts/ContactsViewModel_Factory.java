/*
 * Builds ContactsViewModel instances for Dagger from a messenger repository provider and an
 * account manager provider; unlike the chat list factories it takes no user preferences. create()
 * only stores the providers, while get() resolves both on each call and hands them to
 * newInstance(), the one place the constructor is invoked.
 */
package com.selvevik.ui.screens.contacts;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ContactsViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * The repository is resolved before the account manager, matching the constructor's parameter
   * order.
   */
  @Override
  public ContactsViewModel get() {
    return newInstance(repositoryProvider.get(), accountManagerProvider.get());
  }

  public static ContactsViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ContactsViewModel_Factory(repositoryProvider, accountManagerProvider);
  }

  public static ContactsViewModel newInstance(MessengerRepository repository,
      AccountManager accountManager) {
    return new ContactsViewModel(repository, accountManager);
  }
}
