/*
 * Supplies StickerPackDetailViewModel objects to Dagger. The factory keeps providers for
 * MessengerRepository and SavedStateHandle, and get() takes one value from each and passes both to
 * newInstance, which calls the view model's constructor; create() and newInstance() allow building
 * the factory or the view model directly.
 */
package com.selvevik.ui.screens.stickers;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerPackDetailViewModel_Factory implements Factory<StickerPackDetailViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public StickerPackDetailViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public StickerPackDetailViewModel get() {
    // The SavedStateHandle is read from its provider on each call, so every new view model gets
    // whatever handle that provider yields now, not one captured when the factory was made.
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static StickerPackDetailViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new StickerPackDetailViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  public static StickerPackDetailViewModel newInstance(MessengerRepository repository,
      SavedStateHandle savedState) {
    return new StickerPackDetailViewModel(repository, savedState);
  }
}
