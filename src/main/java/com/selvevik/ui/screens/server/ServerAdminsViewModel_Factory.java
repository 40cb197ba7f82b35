/*
 * Builds ServerAdminsViewModel objects for Dagger. get() asks the stored provider for a
 * MessengerRepository and passes it to newInstance, which constructs a new view model, so each
 * get() call yields a distinct instance.
 */
package com.selvevik.ui.screens.server;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerAdminsViewModel_Factory implements Factory<ServerAdminsViewModel> {
  // Read on every get() rather than at construction, so the repository is resolved only when a
  // view model is requested.
  private final Provider<MessengerRepository> repositoryProvider;

  public ServerAdminsViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerAdminsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ServerAdminsViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new ServerAdminsViewModel_Factory(repositoryProvider);
  }

  public static ServerAdminsViewModel newInstance(MessengerRepository repository) {
    return new ServerAdminsViewModel(repository);
  }
}
