/*
 * Creates MediaGalleryViewModel objects for Dagger. get pulls a MessengerRepository and a
 * SavedStateHandle from the stored providers and passes them to the static newInstance, which
 * calls the constructor with them in that order. create builds a factory from the two providers.
 */
package com.selvevik.ui.screens.chat;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaGalleryViewModel_Factory implements Factory<MediaGalleryViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public MediaGalleryViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public MediaGalleryViewModel get() {
    // Both providers are asked on every call, repository first. A failure in the repository
    // provider stops the call before the saved state is fetched.
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static MediaGalleryViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new MediaGalleryViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, bypassing the providers.
   */
  public static MediaGalleryViewModel newInstance(MessengerRepository repository,
      SavedStateHandle savedState) {
    return new MediaGalleryViewModel(repository, savedState);
  }
}
