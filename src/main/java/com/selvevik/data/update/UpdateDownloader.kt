package com.selvevik.data.update

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import uniffi.messenger.UpdateChunk

/**
 * Resume-capable APK downloader.
 *
 * Hilt singleton with its own CoroutineScope, so the download is not tied to an Activity.
 * Progress is kept on disk (`.part` + `.meta`) and exposed through [state].
 *
 * Backoff waits tick once per second and end early when
 * `ConnectivityManager.NetworkCallback.onAvailable` fires.
 */
@Singleton
class UpdateDownloader @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val repository: MessengerRepository,
    private val checker: UpdateChecker,
) {
    private val tag = "UpdateDownloader"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    private val _state = MutableStateFlow<UpdateUiState>(UpdateUiState.Idle)
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    /** Emitted whenever a `NetworkCallback.onAvailable` lands. */
    private val networkAvailable = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private val partFile: File by lazy { File(appContext.cacheDir, "update.apk.part") }
    private val metaFile: File by lazy { File(appContext.cacheDir, "update.apk.meta") }
    private val finalFile: File by lazy { File(appContext.cacheDir, "update.apk") }

    /** Start (or no-op if already running) a download loop. mandatory drives state copy only. */
    fun start(mandatory: Boolean) {
        // Only one loop runs at a time; a second start while active leaves the current mandatory
        // flag in place.
        if (job?.isActive == true) {
            AppLogger.d(tag, "start ignored — already running")
            return
        }
        job = scope.launch { runLoop(mandatory) }
    }

    /** Cancel an in-flight download. Next [start] resumes from `.part`. */
    fun cancel() {
        // The .part and .meta stay on disk, so the next start resumes at the .part length after
        // reconcileMeta confirms the artifact is unchanged.
        val running = job
        job?.cancel()
        job = null
        _state.value = UpdateUiState.Idle
        // The loop may write one more state before it sees the cancellation: Idle is set again
        // once it has ended, unless a new download has started by then.
        running?.invokeOnCompletion { if (job == null) _state.value = UpdateUiState.Idle }
    }

    /** Reset to Idle after a stall was acknowledged. */
    fun acknowledgeStall() {
        // Idle lets the next start re-enter the loop.
        _state.value = UpdateUiState.Idle
    }

    /** Reset to Idle once the update has been installed. */
    fun markInstalled() {
        _state.value = UpdateUiState.Idle
    }

    // --- internals --------------------------------------------------------

    private suspend fun runLoop(mandatory: Boolean) {
        // Register NetworkCallback once per download session; unregister in `finally`.
        val connectivity = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val callback: ConnectivityManager.NetworkCallback? = connectivity?.let { cm ->
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    networkAvailable.tryEmit(Unit)
                }
            }.also {
                runCatching {
                    cm.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build(),
                        it,
                    )
                }
            }
        }
        try {
            // Fetch the target artifact first; its size and hash drive the `.meta` file.
            val artifact = checker.fetchAndroidArtifact()
            // An unavailable artifact reports a stall with zero sizes rather than retrying.
            if (artifact == null) {
                AppLogger.w(tag, "updates.check returned nothing; aborting")
                _state.value = UpdateUiState.DownloadStalled(mandatory, 0L, 0L)
                return
            }
            val totalSize = artifact.size
            reconcileMeta(artifact)

            var lastProgressAt = System.currentTimeMillis()
            var currentBackoff = 0
            var attempt = 1
            while (scope.isActive) {
                val downloaded = if (partFile.exists()) partFile.length() else 0L
                _state.value = UpdateUiState.Downloading(
                    progress = if (totalSize > 0) downloaded.toFloat() / totalSize else -1f,
                    mandatory = mandatory,
                    downloadedBytes = downloaded,
                    totalBytes = totalSize,
                    phase = UpdateUiState.Downloading.Phase.ACTIVE,
                    attempt = attempt,
                )
                // A failed attempt counts as no progress.
                val progressed = runCatching { runAttempt(mandatory, attempt, totalSize) }.getOrNull() ?: -1L
                // runCatching also catches the cancellation of a stopped download: it ends here,
                // before a later state overwrites the Idle that cancel() set.
                currentCoroutineContext().ensureActive()
                if (progressed == COMPLETE_SENTINEL) {
                    _state.value = UpdateUiState.ReadyToInstall(finalFile, mandatory)
                    return
                }
                // Below 64 KiB an attempt is treated like a failure, so a trickling connection
                // still backs off and can stall out.
                if (progressed >= PROGRESS_FLOOR) {
                    lastProgressAt = System.currentTimeMillis()
                    currentBackoff = 0
                } else {
                    currentBackoff++
                }
                // The stall clock only resets on an attempt that wrote PROGRESS_FLOOR bytes or
                // more, so repeated tiny or failing attempts end in DownloadStalled after 5
                // minutes even though the loop keeps retrying.
                if (System.currentTimeMillis() - lastProgressAt > STALL_WINDOW_MS) {
                    val finalDownloaded = if (partFile.exists()) partFile.length() else 0L
                    _state.value = UpdateUiState.DownloadStalled(mandatory, finalDownloaded, totalSize)
                    return
                }
                var backoffSec = if (progressed >= PROGRESS_FLOOR) {
                    PROGRESS_BACKOFF_SEC
                } else {
                    // Failed attempts wait 2, 4, 8, then 15 seconds: 1 shl min(n, 5) is at most 32
                    // and BACKOFF_CAP_SEC clamps it to 15. max(1, ...) keeps at least one tick.
                    max(1, minOf(BACKOFF_CAP_SEC, 1 shl minOf(currentBackoff, 5)))
                }
                val cur = if (partFile.exists()) partFile.length() else 0L
                _state.value = UpdateUiState.Downloading(
                    progress = if (totalSize > 0) cur.toFloat() / totalSize else -1f,
                    mandatory = mandatory,
                    downloadedBytes = cur,
                    totalBytes = totalSize,
                    phase = UpdateUiState.Downloading.Phase.WAITING_BACKOFF,
                    attempt = attempt,
                    nextRetryInSec = backoffSec,
                )
                // Count the backoff down in one-second ticks; a NetworkCallback.onAvailable
                // signal ends the wait early.
                while (backoffSec > 0 && scope.isActive) {
                    // Keep the remaining seconds in state as a UI hint.
                    _state.value = (_state.value as? UpdateUiState.Downloading)?.copy(nextRetryInSec = backoffSec)
                        ?: _state.value
                    // `withTimeoutOrNull` returns null if the timeout wins, the emitted value
                    // if the callback fires first.
                    val gotNetworkSignal = withTimeoutOrNull(1000L) {
                        // extraBufferCapacity = 1 lets tryEmit succeed without a collector, but an
                        // emission from before this wait is not replayed by first(); only a
                        // callback landing during a tick ends the wait early.
                        networkAvailable.first()
                    }
                    if (gotNetworkSignal != null) break
                    backoffSec--
                }
                attempt++
            }
        } finally {
            // The callback is unregistered even when the loop exits by return or cancellation; if
            // registration failed inside runCatching this call may throw.
            if (callback != null && connectivity != null) {
                connectivity.unregisterNetworkCallback(callback)
            }
        }
    }

    /** Verify or reset the `.meta` file against the provided artifact. */
    private fun reconcileMeta(artifact: PlatformArtifact) {
        val existing = readMeta()
        // The .part is reused only when hash and size both match the new artifact; any other meta,
        // including an unreadable one, drops the partial bytes so data from another build is never
        // resumed.
        if (existing != null &&
            existing.sha256 == artifact.sha256 &&
            existing.size == artifact.size
        ) {
            // Keep existing `.part` bytes, just rewrite the `.meta` file.
            writeMeta(MetaJson(artifact.version, artifact.size, artifact.sha256))
        } else {
            partFile.delete()
            writeMeta(MetaJson(artifact.version, artifact.size, artifact.sha256))
        }
    }

    /**
     * Single download attempt. Returns one of:
     * - `COMPLETE_SENTINEL` on success (file verified + renamed to `Cache/update.apk`),
     * - `-1` when the checksum does not match (the `.part` is discarded), counted as a failure.
     */
    private suspend fun runAttempt(
        mandatory: Boolean,
        attempt: Int,
        totalSize: Long,
    ): Long {
        val startOffset = if (partFile.exists()) partFile.length() else 0L
        var offset = startOffset
        // Mode "rw" creates the file when absent, and the seek to the current length appends new
        // chunks after the bytes already on disk.
        RandomAccessFile(partFile, "rw").use { raf ->
            raf.seek(offset)
            while (scope.isActive) {
                val chunk: UpdateChunk = repository.updatesDownloadChunk(
                    platform = "android",
                    offset = offset,
                    length = CHUNK_BYTES,
                ) ?: throw RuntimeException("updates.download_chunk failed")
                if (chunk.data.isNotEmpty()) {
                    raf.write(chunk.data.toUByteArray().asByteArray())
                    offset += chunk.data.size
                    val progress = if (totalSize > 0) offset.toFloat() / totalSize else -1f
                    _state.value = UpdateUiState.Downloading(
                        progress = progress,
                        mandatory = mandatory,
                        downloadedBytes = offset,
                        totalBytes = totalSize,
                        phase = UpdateUiState.Downloading.Phase.ACTIVE,
                        attempt = attempt,
                    )
                }
                if (chunk.eof) break
                // A non-eof empty chunk would otherwise loop forever at the same offset.
                if (chunk.data.isEmpty()) throw RuntimeException("empty chunk without eof")
            }
        }

        // The hash is checked against .meta rather than the artifact because reconcileMeta wrote
        // both from the same artifact at the start of the session.
        val meta = readMeta() ?: throw RuntimeException("missing .meta after download")
        val computed = sha256OfFile(partFile)
        return if (computed == meta.sha256) {
            // The old APK is removed first because renameTo can fail when the target exists on
            // some filesystems; if rename still fails, copy + delete moves the bytes.
            if (finalFile.exists()) finalFile.delete()
            if (!partFile.renameTo(finalFile)) {
                // Fall back to copy + delete when rename fails.
                partFile.copyTo(finalFile, overwrite = true)
                partFile.delete()
            }
            // Deleting .meta after success means a later session cannot match it and will start a
            // fresh .part.
            metaFile.delete()
            COMPLETE_SENTINEL
        } else {
            AppLogger.e(tag, "sha256 mismatch: have $computed want ${meta.sha256}")
            partFile.delete()
            // A mismatched download counts as a failed attempt, so repeated mismatches back off
            // and end in a stall; the .part was just deleted, so the next attempt restarts at
            // offset 0.
            -1L
        }
    }

    // --- .meta file io -----------------------------------------------------

    private data class MetaJson(val version: String, val size: Long, val sha256: String)

    private fun readMeta(): MetaJson? {
        /**
         * A missing or unparsable .meta yields null, which reconcileMeta treats as a mismatch and
         * runAttempt treats as a failure.
         */
        if (!metaFile.exists()) return null
        return runCatching {
            val obj = JSONObject(metaFile.readText())
            MetaJson(
                version = obj.optString("version"),
                size = obj.optLong("size"),
                sha256 = obj.optString("sha256"),
            )
        }.getOrNull()
    }

    private fun writeMeta(m: MetaJson) {
        // Write errors are swallowed; a missing .meta later turns into an attempt failure.
        runCatching {
            val obj = JSONObject().apply {
                put("version", m.version)
                put("size", m.size)
                put("sha256", m.sha256)
            }
            metaFile.writeText(obj.toString())
        }
    }

    private fun sha256OfFile(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buf)
                if (n == -1) break
                digest.update(buf, 0, n)
            }
        }
        // Lowercase hex, 64 characters, must match the format of the artifact's sha256 for the
        // comparison to succeed.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    companion object {
        private const val CHUNK_BYTES = 1_048_576L           // 1 MiB per chunk
        private const val BACKOFF_CAP_SEC = 15                // exponential backoff cap
        private const val PROGRESS_FLOOR = 65_536L            // "made progress" threshold
        private const val PROGRESS_BACKOFF_SEC = 1            // back-off after a progressing attempt
        private const val STALL_WINDOW_MS = 5 * 60_000L       // 5 minutes without a progressing attempt
        /**
         * Long.MAX_VALUE can't be a real per-attempt byte count, so it can't collide with a
         * progress value.
         */
        private const val COMPLETE_SENTINEL = Long.MAX_VALUE
    }
}
