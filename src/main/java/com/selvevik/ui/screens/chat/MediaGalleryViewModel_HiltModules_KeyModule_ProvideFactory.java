/*
 * Adapts KeyModule.provide to Dagger's Factory of Boolean. get boxes the value from the static
 * provide, which delegates to the module, and create returns one shared instance.
 */
package com.selvevik.ui.screens.chat;

import dagger.internal.Factory;

public final class MediaGalleryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MediaGalleryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MediaGalleryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created on the first create call through Java's lazy, thread-safe class
   * initialization, so later calls return the same object.
   */
  private static final class InstanceHolder {
    private static final MediaGalleryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MediaGalleryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
