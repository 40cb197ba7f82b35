/*
 * Builds ActiveSessionsViewModel objects for Dagger: the factory holds a provider for
 * MessengerRepository, and each get() takes a repository from it and passes it to newInstance,
 * which calls the view model's constructor.
 */
package com.selvevik.ui.screens.sessions;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActiveSessionsViewModel_Factory implements Factory<ActiveSessionsViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  public ActiveSessionsViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActiveSessionsViewModel get() {
    // Each call constructs a new view model, and the repository is fetched now rather than when
    // the factory was created.
    return newInstance(repositoryProvider.get());
  }

  public static ActiveSessionsViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new ActiveSessionsViewModel_Factory(repositoryProvider);
  }

  public static ActiveSessionsViewModel newInstance(MessengerRepository repository) {
    return new ActiveSessionsViewModel(repository);
  }
}
