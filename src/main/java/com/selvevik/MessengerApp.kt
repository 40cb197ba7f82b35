package com.selvevik

import android.content.Context
import androidx.compose.foundation.ComposeFoundationFlags
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.selvevik.data.account.AccountManager
import com.selvevik.data.debuglog.DebugLogForwarder
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.notification.NotificationHelper
import com.selvevik.service.UpdateDownloadService
import com.selvevik.service.UpdateDownloadService_GeneratedInjector
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import com.selvevik.worker.SyncWorker
import com.selvevik.worker.UpdatePrefetchWorker
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ServiceComponentManager
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@HiltAndroidApp
class MessengerApp : Hilt_MessengerApp(), Configuration.Provider {

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var notificationHelper: NotificationHelper
    @Inject lateinit var prefs: UserPreferences
    @Inject lateinit var debugLogForwarder: DebugLogForwarder

    /**
     * WorkManager initializes on demand from this configuration (no startup provider is merged).
     * The committed component holds no HiltWorkerFactory, so the @HiltWorker workers are built
     * here with their injected arguments.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                when (workerClassName) {
                    SyncWorker::class.java.name -> SyncWorker(appContext, workerParameters, accountManager, prefs)
                    UpdatePrefetchWorker::class.java.name ->
                        UpdatePrefetchWorker(appContext, workerParameters, prefs, updateDownloader)
                    else -> null
                }
        }).build()

    /** The component hands its UpdateDownloader out only through the service injector. */
    private val updateDownloader by lazy {
        val holder = UpdateDownloadService()
        val services = (generatedComponent() as ServiceComponentManager.ServiceComponentBuilderEntryPoint)
            .serviceComponentBuilder().service(holder).build()
        (services as UpdateDownloadService_GeneratedInjector).injectUpdateDownloadService(holder)
        holder.downloader
    }

    @OptIn(ExperimentalFoundationApi::class)
    override fun onCreate() {
        super.onCreate()
        Strings.install(this)
        // The composer's formatting menu comes through its LocalTextToolbar, which Compose's newer
        // text context menu doesn't consult.
        ComposeFoundationFlags.isNewContextMenuEnabled = false
        // Crash handler goes in first so that the setup below is also covered.
        installCrashHandler()
        replayPreviousCrashIfAny()
        notificationHelper.createChannel()
        debugLogForwarder.start()
        scheduleUpdatePrefetch()
        // Runs on the main thread after onCreate returns; the migration is called before
        // initialize.
        MainScope().launch {
            // One-time migration of old single-account data
            prefs.migrateFromSingleAccount()
            // Initialize account manager
            accountManager.initialize()
        }
    }

    /**
     * Records every uncaught exception (thread name, timestamp, stack trace)
     * to `last_crash.log` in the cache dir, then passes it on to the
     * previous default handler. The exception is only observed, never
     * swallowed.
     */
    private fun installCrashHandler() {
        // Captured before installing the new handler so every crash is still passed on to whatever
        // handled it before.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        val app = this
        // Writing the report is wrapped in runCatching so a failed write cannot stop the hand-off
        // below.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val sw = StringWriter()
                throwable.printStackTrace(PrintWriter(sw))
                val report = buildString {
                    append("thread=").append(thread.name).append('\n')
                    append("ts=").append(System.currentTimeMillis()).append('\n')
                    append(sw.toString())
                }
                // Overwrites any earlier report, so only the most recent crash is kept until the
                // next launch.
                File(app.cacheDir, LAST_CRASH_FILE).writeText(report)
            }
            // Hand off to the previous handler.
            previous?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Logs the crash recorded by the previous process and deletes the
     * file so it is emitted only once.
     */
    private fun replayPreviousCrashIfAny() {
        val file = File(cacheDir, LAST_CRASH_FILE)
        if (!file.exists()) return
        val content = runCatching { file.readText() }.getOrNull()
        // Deleted even when reading failed, so an unreadable file is not retried on every launch.
        runCatching { file.delete() }
        if (!content.isNullOrBlank()) {
            // Reports over 16,000 characters are cut; a 20,000-character trace logs its first
            // 16,000 plus the marker.
            AppLogger.e(
                "FatalUncaught",
                if (content.length > 16_000) content.take(16_000) + "…[truncated]"
                else content,
            )
        }
    }

    private fun scheduleUpdatePrefetch() {
        // Only prefetch on an unmetered network while charging and idle.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .setRequiresCharging(true)
            .setRequiresDeviceIdle(true)
            .build()
        val request = PeriodicWorkRequestBuilder<UpdatePrefetchWorker>(
            24, TimeUnit.HOURS,
        ).setConstraints(constraints)
            .setInitialDelay(1, TimeUnit.HOURS)
            .build()
        // KEEP leaves an existing schedule untouched, so calling this on every launch does not
        // restart the one-hour initial delay.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "messenger_update_prefetch",
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    private companion object {
        private const val LAST_CRASH_FILE = "last_crash.log"
    }
}
