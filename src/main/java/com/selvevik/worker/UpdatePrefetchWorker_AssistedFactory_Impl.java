/*
 * Implements the UpdatePrefetchWorker assisted factory by passing each create call to
 * UpdatePrefetchWorker_Factory, which supplies the injected dependencies. Both static methods wrap
 * a single implementation in an instance provider, so every lookup through that provider returns
 * the same factory object.
 */
package com.selvevik.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class UpdatePrefetchWorker_AssistedFactory_Impl implements UpdatePrefetchWorker_AssistedFactory {
  private final UpdatePrefetchWorker_Factory delegateFactory;

  UpdatePrefetchWorker_AssistedFactory_Impl(UpdatePrefetchWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public UpdatePrefetchWorker create(Context context, WorkerParameters workerParams) {
    // WorkManager supplies the context and parameters at run time, and the delegate adds the
    // preferences and downloader.
    return delegateFactory.get(context, workerParams);
  }

  public static Provider<UpdatePrefetchWorker_AssistedFactory> create(
      UpdatePrefetchWorker_Factory delegateFactory) {
    return InstanceFactory.create(new UpdatePrefetchWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<UpdatePrefetchWorker_AssistedFactory> createFactoryProvider(
      UpdatePrefetchWorker_Factory delegateFactory) {
    return InstanceFactory.create(new UpdatePrefetchWorker_AssistedFactory_Impl(delegateFactory));
  }
}
