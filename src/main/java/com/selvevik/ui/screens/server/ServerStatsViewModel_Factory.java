/*
 * Produces ServerStatsViewModel objects for Dagger. get() pulls a MessengerRepository from the
 * stored provider and hands it to newInstance, which constructs a new view model, so no instance
 * is reused between calls.
 */
package com.selvevik.ui.screens.server;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerStatsViewModel_Factory implements Factory<ServerStatsViewModel> {
  // Resolved on every get(), not at construction, so the repository is fetched only when a view
  // model is requested.
  private final Provider<MessengerRepository> repositoryProvider;

  public ServerStatsViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerStatsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ServerStatsViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new ServerStatsViewModel_Factory(repositoryProvider);
  }

  public static ServerStatsViewModel newInstance(MessengerRepository repository) {
    return new ServerStatsViewModel(repository);
  }
}
