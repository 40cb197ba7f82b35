/*
 * Builds ServerUsersViewModel objects for Dagger. get() fetches a MessengerRepository from the
 * held provider and gives it to newInstance, which calls the constructor, so each call produces a
 * separate view model.
 */
package com.selvevik.ui.screens.server;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerUsersViewModel_Factory implements Factory<ServerUsersViewModel> {
  // Asked on every get() rather than at construction, so the repository lookup happens only when a
  // view model is needed.
  private final Provider<MessengerRepository> repositoryProvider;

  public ServerUsersViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerUsersViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ServerUsersViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new ServerUsersViewModel_Factory(repositoryProvider);
  }

  public static ServerUsersViewModel newInstance(MessengerRepository repository) {
    return new ServerUsersViewModel(repository);
  }
}
