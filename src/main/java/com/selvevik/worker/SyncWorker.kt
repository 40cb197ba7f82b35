/*
 * Flushes pending work for each stored account when WorkManager runs it. The account list is read
 * once from preferences, and each account reuses or connects a session before flushPending runs on
 * the IO dispatcher. Errors are logged per account without stopping the loop, and any error turns
 * the result into a retry.
 */
package com.selvevik.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.selvevik.data.account.AccountManager
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.util.AppLogger
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val accountManager: AccountManager,
    private val prefs: UserPreferences,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val accounts = prefs.accounts.first()
        // No stored accounts means nothing to flush, so this is success, not retry.
        if (accounts.isEmpty()) return Result.success()

        var anyFailure = false
        for (info in accounts) {
            try {
                // Reuse the live session if one exists; otherwise connect the account.
                val session = accountManager.getSession(info.accountKey)
                    ?: accountManager.connectAccount(info)
                withContext(Dispatchers.IO) {
                    try {
                        // Errors here are caught inside, so the outer catch sees only failures to
                        // get or connect the session.
                        session.api.flushPending()
                    } catch (e: Exception) {
                        AppLogger.e("SyncWorker", "flushPending failed for ${info.accountKey}: ${e.message}")
                        anyFailure = true
                    }
                }
            } catch (e: Exception) {
                AppLogger.e("SyncWorker", "Failed to sync account ${info.accountKey}: ${e.message}")
                anyFailure = true
            }
        }
        // One failing account retries the whole run, which calls flushPending again for every
        // account.
        return if (anyFailure) Result.retry() else Result.success()
    }
}
