/*
 * Assisted factory type that builds SyncWorker from a Context and WorkerParameters at run time.
 */
package com.selvevik.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
