/*
 * Builds PeerProfileViewModel instances for Dagger from three providers: MessengerRepository,
 * AccountManager and the androidx SavedStateHandle. get() takes one value from each and passes
 * them, in that order, to newInstance, which calls the constructor. create() and the constructor
 * only store the providers and resolve nothing.
 */
package com.selvevik.ui.screens.profile;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeerProfileViewModel_Factory implements Factory<PeerProfileViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Supplies the SavedStateHandle for the view model being built; it is fetched per get() call
   * just like the other two dependencies.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PeerProfileViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PeerProfileViewModel get() {
    // All three providers are queried on every call, in constructor argument order: repository,
    // account manager, then saved state handle.
    return newInstance(repositoryProvider.get(), accountManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static PeerProfileViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PeerProfileViewModel_Factory(repositoryProvider, accountManagerProvider, savedStateHandleProvider);
  }

  public static PeerProfileViewModel newInstance(MessengerRepository repository,
      AccountManager accountManager, SavedStateHandle savedStateHandle) {
    // Argument order must match the PeerProfileViewModel constructor; get() and create() keep the
    // same order.
    return new PeerProfileViewModel(repository, accountManager, savedStateHandle);
  }
}
