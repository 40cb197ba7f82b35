/*
 * Assisted factory type that builds UpdatePrefetchWorker from a Context and WorkerParameters at
 * run time.
 */
package com.selvevik.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory public interface UpdatePrefetchWorker_AssistedFactory extends WorkerAssistedFactory<UpdatePrefetchWorker> {
}
