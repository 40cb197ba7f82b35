/*
 * Builds ShareTargetViewModel instances for Dagger from a MessengerRepository provider. get
 * resolves the repository and hands it to newInstance. create only stores the provider, so nothing
 * is resolved until get runs.
 */
package com.selvevik.ui.components;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareTargetViewModel_Factory implements Factory<ShareTargetViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  public ShareTargetViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ShareTargetViewModel get() {
    // A new view model is built on every get, and the repository is fetched each time, so any
    // sharing comes from the provider's binding.
    return newInstance(repositoryProvider.get());
  }

  public static ShareTargetViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new ShareTargetViewModel_Factory(repositoryProvider);
  }

  /**
   * Calls the constructor directly with a ready repository and uses no provider.
   */
  public static ShareTargetViewModel newInstance(MessengerRepository repository) {
    return new ShareTargetViewModel(repository);
  }
}
