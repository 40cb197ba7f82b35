/*
 * Supplies ServerLogsViewModel objects to Dagger. Each get() fetches a MessengerRepository from
 * the held provider and hands it to newInstance, which always constructs a fresh view model.
 */
package com.selvevik.ui.screens.server;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerLogsViewModel_Factory implements Factory<ServerLogsViewModel> {
  // Queried per get() call, not when the factory is built, so the repository lookup is deferred
  // until a view model is needed.
  private final Provider<MessengerRepository> repositoryProvider;

  public ServerLogsViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerLogsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ServerLogsViewModel_Factory create(Provider<MessengerRepository> repositoryProvider) {
    return new ServerLogsViewModel_Factory(repositoryProvider);
  }

  public static ServerLogsViewModel newInstance(MessengerRepository repository) {
    return new ServerLogsViewModel(repository);
  }
}
