/*
 * Registers the UpdatePrefetchWorker assisted factory in a multibound map keyed by the worker's
 * fully qualified class name, so a Hilt worker factory can find it.
 */
package com.selvevik.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface UpdatePrefetchWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.selvevik.worker.UpdatePrefetchWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      UpdatePrefetchWorker_AssistedFactory factory);
}
