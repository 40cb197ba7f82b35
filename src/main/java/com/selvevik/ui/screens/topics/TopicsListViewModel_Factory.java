/*
 * Builds TopicsListViewModel objects for Dagger: the factory stores a MessengerRepository
 * provider, and get() takes a repository from it and passes it to newInstance, which calls the
 * constructor.
 */
package com.selvevik.ui.screens.topics;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicsListViewModel_Factory implements Factory<TopicsListViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  public TopicsListViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TopicsListViewModel get() {
    // Each call produces a new view model, and the repository is requested at call time rather
    // than when the factory was made.
    return newInstance(repositoryProvider.get());
  }

  public static TopicsListViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new TopicsListViewModel_Factory(repositoryProvider);
  }

  public static TopicsListViewModel newInstance(MessengerRepository repository) {
    return new TopicsListViewModel(repository);
  }
}
