package com.selvevik.data.update

import java.io.File

/**
 * Модель экрана обновления:
 * - [Idle],
 * - [Available] — с `UpdateCheckResult`,
 * - `Downloading` с процентом/байтами/фазой/ретраем,
 * - [DownloadStalled],
 * - [ReadyToInstall].
 */
sealed class UpdateUiState {

    object Idle : UpdateUiState()

    data class Available(val result: UpdateCheckResult) : UpdateUiState()

    /**
     * The byte counts default to 0L, which a screen can read as "no size known" rather than as a
     * real total.
     */
    data class Downloading(
        val progress: Float,
        val mandatory: Boolean,
        val downloadedBytes: Long = 0L,
        val totalBytes: Long = 0L,
        val phase: Phase = Phase.ACTIVE,
        /** Порядковый номер попытки (1 = первая). */
        val attempt: Int = 1,
        /** Через сколько секунд будет следующий ретрай. */
        val nextRetryInSec: Int = 0,
        val havingTrouble: Boolean = false
    ) : UpdateUiState() {
        /**
         * ACTIVE means transfer is running; the two WAITING phases mean no data flows until
         * backoff ends or network returns.
         */
        enum class Phase { ACTIVE, WAITING_BACKOFF, WAITING_NETWORK }
    }

    /**
     * resumableBytes carries what is already downloaded so a resume can be offered with its size.
     */
    data class DownloadStalled(
        val mandatory: Boolean,
        val resumableBytes: Long = 0L,
        val totalBytes: Long = 0L
    ) : UpdateUiState()

    data class ReadyToInstall(
        val apkFile: File,
        val mandatory: Boolean
    ) : UpdateUiState()

}
