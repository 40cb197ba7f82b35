/*
 * Creates ServerServicesViewModel objects for Dagger. get() obtains a MessengerRepository from the
 * stored provider and passes it to newInstance, which calls the constructor directly, so every
 * call returns a new, separate view model.
 */
package com.selvevik.ui.screens.server;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerServicesViewModel_Factory implements Factory<ServerServicesViewModel> {
  // Consulted on each get() instead of once in the constructor, so repository resolution waits
  // until a view model is actually requested.
  private final Provider<MessengerRepository> repositoryProvider;

  public ServerServicesViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerServicesViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ServerServicesViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new ServerServicesViewModel_Factory(repositoryProvider);
  }

  public static ServerServicesViewModel newInstance(MessengerRepository repository) {
    return new ServerServicesViewModel(repository);
  }
}
