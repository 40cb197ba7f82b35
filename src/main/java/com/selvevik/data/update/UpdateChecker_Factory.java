/*
 * Provides UpdateChecker objects to Dagger, built from a MessengerRepository that is fetched
 * through the held provider each time get() runs. newInstance skips the provider for callers that
 * already hold a repository.
 */
package com.selvevik.data.update;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateChecker_Factory implements Factory<UpdateChecker> {
  private final Provider<MessengerRepository> repositoryProvider;

  public UpdateChecker_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpdateChecker get() {
    // Nothing is cached here, so repeated get() calls build a new checker each time.
    return newInstance(repositoryProvider.get());
  }

  public static UpdateChecker_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new UpdateChecker_Factory(repositoryProvider);
  }

  public static UpdateChecker newInstance(MessengerRepository repository) {
    return new UpdateChecker(repository);
  }
}
