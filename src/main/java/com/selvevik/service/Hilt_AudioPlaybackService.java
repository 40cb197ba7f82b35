/*
 * Connects the playback service to dependency injection. componentManager lazily builds one
 * ServiceComponentManager per instance and generatedComponent hands out its component. inject
 * casts that component to the service's injector and fills the subclass's @Inject fields. Because
 * inject runs before super.onCreate, a subclass that calls super.onCreate first can use its fields
 * on the next line.
 */
package com.selvevik.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @AndroidEntryPoint AudioPlaybackService, as Hilt's Gradle plugin generates it
 * (no annotation processing runs here). onCreate injects the fields once from the application's
 * service component.
 */
public abstract class Hilt_AudioPlaybackService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the unlocked null check in componentManager sees a fully built manager even when
   * another thread wrote it.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioPlaybackService_GeneratedInjector) this.generatedComponent()).injectAudioPlaybackService(UnsafeCasts.<AudioPlaybackService>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
