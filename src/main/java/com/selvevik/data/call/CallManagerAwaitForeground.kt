/*
 * Suspends until the deferred completes, rethrowing its failure or cancellation.
 */
package com.selvevik.data.call

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitForegroundReady(foregroundReady: CompletableDeferred<Unit>) {
    foregroundReady.await()
}
