package com.selvevik.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.update.UpdateDownloader
import com.selvevik.data.update.UpdateUiState
import com.selvevik.service.UpdateDownloadService
import com.selvevik.util.AppLogger
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

// Background worker that starts a download of the next release's APK via
// UpdateDownloadService, unless prefetch is disabled by the user or a download
// has already finished or is in flight.
@HiltWorker
class UpdatePrefetchWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val prefs: UserPreferences,
    private val downloader: UpdateDownloader,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // A disabled prefetch returns success, not failure, so WorkManager does not retry it.
        if (!prefs.isUpdatePrefetchEnabled()) {
            AppLogger.d(TAG, "auto-prefetch disabled by user — skipping")
            return Result.success()
        }
        // Skip if a previous download already finished or is in flight.
        when (val s = downloader.state.value) {
            is UpdateUiState.ReadyToInstall -> {
                AppLogger.d(TAG, "APK already cached locally — skipping")
                return Result.success()
            }
            is UpdateUiState.Downloading -> {
                AppLogger.d(TAG, "download already in flight (${s.phase}) — skipping")
                return Result.success()
            }
            else -> { /* fall through */ }
        }
        AppLogger.d(TAG, "starting background prefetch")
        // The worker only hands off to the service and returns success without waiting for the
        // download to finish.
        UpdateDownloadService.start(context, false)
        return Result.success()
    }

    companion object {
        private const val TAG = "UpdatePrefetchWorker"
        /**
         * Public so the scheduler can enqueue this work under one unique name.
         */
        const val UNIQUE_NAME = "messenger_update_prefetch"
    }
}
