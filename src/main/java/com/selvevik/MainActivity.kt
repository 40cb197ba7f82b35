/*
 * Hosts the Compose UI and turns each incoming intent into state that the navigation layer reads.
 * Notification taps, shares, later deep links and call launches each fill a StateFlow, and the UI
 * clears it through the matching consume method. The same handlers run from onCreate and
 * onNewIntent, so a reused activity still sees later intents. A single process-wide lifecycle
 * observer switches presence, contact import and the keep-alive service as the app enters and
 * leaves the foreground. For call launches the activity shows over the lock screen, watches the
 * active session's call state and finishes when LockedCallLaunchPolicy says the locked call UI is
 * done.
 */
package com.selvevik

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.selvevik.data.account.AccountManager
import com.selvevik.data.call.LockedCallLaunchPolicy
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.service.isFcmAvailable
import com.selvevik.ui.navigation.AppNavigation
import com.selvevik.ui.screens.contacts.readPhoneBook
import com.selvevik.ui.theme.MessengerTheme
import com.selvevik.worker.SyncWorker
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var repository: MessengerRepository

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Passed to AppNavigation once, as plain values inside setContent. Later changes from
     * onNewIntent are not observed there, so later chat targets travel through
     * _pendingChatNavigation instead.
     */
    private var initialAccountKey: String? = null
    /**
     * -1 means no chat target. Every long extra read in this class uses the same -1 sentinel.
     */
    private var initialChatId: Long = -1L

    /**
     * Set from LockedCallLaunchPolicy.shouldHideAppShell, using the intent and whether the
     * keyguard is locked. It feeds AppNavigation, the finish decision on call end and the
     * 30-second timeout.
     */
    private val _lockedCallOnly = MutableStateFlow(false)
    val lockedCallOnly: StateFlow<Boolean> = _lockedCallOnly

    /**
     * Holds the account key and chat id from a notification. The value stays set until
     * consumePendingNavigation, so a collector that starts late still receives it.
     */
    private val _pendingChatNavigation = MutableStateFlow<Pair<String, Long>?>(null)
    val pendingChatNavigation: StateFlow<Pair<String, Long>?> = _pendingChatNavigation

    /**
     * The UI calls this after navigating. Without it, the same navigation would replay on the next
     * collection.
     */
    fun consumePendingNavigation() {
        _pendingChatNavigation.value = null
    }

    /** Payload from a share intent, waiting to be consumed. */
    data class PendingShare(
        val text: String?,
        val uris: List<Uri>,
        val mimeType: String?
    )

    /**
     * Only the latest share is held, so a second share arriving before consumption replaces the
     * first.
     */
    private val _pendingShare = MutableStateFlow<PendingShare?>(null)
    val pendingShare: StateFlow<PendingShare?> = _pendingShare
    fun consumePendingShare() { _pendingShare.value = null }

    /** A link (invite, user, sticker pack) delivered to the running activity, for the NavController. */
    private val _pendingDeepLink = MutableStateFlow<Uri?>(null)
    /**
     * Set only in onNewIntent for ACTION_VIEW. It can be null when the intent carries no data.
     */
    val pendingDeepLink: StateFlow<Uri?> = _pendingDeepLink
    fun consumePendingDeepLink() { _pendingDeepLink.value = null }

    /**
     * The callback ignores the result, so nothing here reacts to a denial.
     */
    private val postNotificationsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* no-op */ }

    /**
     * Being static, it outlives activity recreation. Comparing it with application stops a
     * rotation or relaunch from adding a second process observer.
     */
    private companion object {
        /** The application whose process observer is registered: one observer per process. */
        var presenceObserverApp: android.app.Application? = null
    }

    /**
     * Order matters here: the intent handlers fill initialAccountKey, initialChatId and
     * _lockedCallOnly before setContent and the timeout coroutine read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Applied before setContent so that the first frame of a call launch already appears over
        // the lock screen.
        applyCallWindowFlagsIfNeeded(intent)
        updateLockedCallOnlyMode(intent)
        handleNotificationIntent(intent)
        handleShareIntent(intent)
        maybeAcceptFromIntent(intent)
        // Runs on every creation, and the KEEP policy makes repeated calls do nothing while the
        // work is already enqueued.
        scheduleSyncWorker()

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so earlier
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            postNotificationsLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Присутствие (онлайн) выставляем только когда приложение на переднем плане.
        val appContext = applicationContext
        // Copied into locals so the observer, which lives as long as the process, holds no
        // reference to this activity.
        val am = accountManager
        val repo = repository
        val prefs = userPreferences
        // This scope follows the process lifecycle, so its coroutines keep running after this
        // activity finishes.
        val processScope = androidx.lifecycle.ProcessLifecycleOwner.get().lifecycleScope
        // The observer is added only once per Application instance. Its callbacks fire when the
        // first activity of the process starts and after the last one stops.
        if (presenceObserverApp !== application) androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : androidx.lifecycle.DefaultLifecycleObserver {
                override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
                    am.setAppForeground(true)
                    processScope.launch { repo.setPresence(true) }
                    // The keep-alive service is needed only in the background, so it is stopped on
                    // every return to the foreground.
                    com.selvevik.service.KeepAliveService.stop(appContext)
                    // Если есть доступ к контактам — импортируем телефонную книгу.
                    if (ContextCompat.checkSelfPermission(
                            appContext, Manifest.permission.READ_CONTACTS,
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // The phone book is read and imported on every foreground start, and an
                        // empty phone book sends no import request.
                        processScope.launch {
                            val phones = readPhoneBook(appContext)
                            if (phones.isNotEmpty()) repo.contactsImport(phones)
                        }
                    }
                }

                override fun onStop(owner: androidx.lifecycle.LifecycleOwner) {
                    am.setAppForeground(false)
                    processScope.launch { repo.setPresence(false) }

                    // Когда приложение уходит в фон — запускаем KeepAliveService,
                    // если FCM недоступен или пользователь включил keep-alive.
                    processScope.launch {
                        // Example: with FCM available and keep-alive off, the condition is false
                        // and no service starts. If either FCM is missing or keep-alive is on, the
                        // service starts.
                        val hasFcm = isFcmAvailable(appContext)
                        val keepAlive = prefs.isKeepAliveEnabled()
                        if (!hasFcm || keepAlive) {
                            com.selvevik.service.KeepAliveService.start(appContext)
                        }
                    }
                }
            },
        )
        // Recorded after registration so that later onCreate calls in the same process take the
        // skip branch.
        presenceObserverApp = application

        // Следим за звонком активной сессии: по его завершении политика решает,
        // закрывать ли locked-UI. Если за 30 с живого звонка так и не было —
        // закрываем Activity.
        val sawLiveCall = kotlinx.coroutines.flow.MutableStateFlow(false)
        // Each non-null session emitted starts its own collector on that session's call state, and
        // each collector runs until lifecycleScope ends.
        lifecycleScope.launch {
            accountManager.activeSession
                .collect { session ->
                    if (session == null) return@collect
                    // Sessions without a call manager are skipped, and nothing is watched for
                    // them.
                    val cm = accountManager.ensureCallManager(session) ?: return@collect
                    lifecycleScope.launch {
                        // Local to each collector, so the live-to-ended transition is tracked per
                        // call manager.
                        var wasLive = false
                        cm.state.collect { state ->
                            val isLive = state !is com.selvevik.data.call.CallState.Idle &&
                                state !is com.selvevik.data.call.CallState.Ended
                            if (isLive) {
                                sawLiveCall.value = true
                            }
                            // Flags are cleared only on a live-to-not-live transition. An Idle
                            // state seen at collection start therefore leaves flags in place for a
                            // call that has not arrived yet.
                            if (wasLive && !isLive) clearCallWindowFlags()
                            wasLive = isLive
                            // The policy receives the current state, whether the app shell is
                            // hidden, and whether any live call was seen. It alone decides whether
                            // the activity finishes.
                            if (LockedCallLaunchPolicy.shouldFinishOnCallEnd(
                                    state = state,
                                    hidingAppShell = _lockedCallOnly.value,
                                    hasObservedLiveCall = sawLiveCall.value,
                                )
                            ) {
                                finish()
                            }
                        }
                    }
                }
        }
        // This check runs once, at creation. If the intent did not put the activity in locked-call
        // mode, no timer starts.
        lifecycleScope.launch {
            if (_lockedCallOnly.value) {
                // The delay is in milliseconds. If the activity is still hiding the shell after it
                // and no live call was ever seen, the activity finishes.
                kotlinx.coroutines.delay(30_000)
                if (_lockedCallOnly.value && !sawLiveCall.value) finish()
            }
        }

        setContent {
            MessengerTheme {
                AppNavigation(
                    initialChatId = initialChatId,
                    initialAccountKey = initialAccountKey,
                    lockedCallOnly = lockedCallOnly,
                )
            }
        }
    }

    /**
     * If the keyguard service is unavailable, the cast yields null and the device is treated as
     * unlocked.
     */
    private fun updateLockedCallOnlyMode(intent: Intent?) {
        val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val isLocked = keyguard?.isKeyguardLocked == true
        _lockedCallOnly.value = LockedCallLaunchPolicy.shouldHideAppShell(intent, isLocked)
    }

    /**
     * Unlike onCreate, this path does not reschedule the worker or touch the process observer.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        applyCallWindowFlagsIfNeeded(intent)
        updateLockedCallOnlyMode(intent)
        handleNotificationIntent(intent)
        handleShareIntent(intent)
        // The NavHost reads only the intent the activity started with; later links arrive here.
        if (intent.action == Intent.ACTION_VIEW) _pendingDeepLink.value = intent.data

        // Any intent carrying target_account_key switches the active account here, not only call
        // launches as in handleNotificationIntent.
        val targetKey = intent.getStringExtra("target_account_key")
        if (targetKey != null) {
            lifecycleScope.launch { accountManager.switchAccount(targetKey) }
        }
        maybeAcceptFromIntent(intent)
    }

    /** Если интент пришёл с answer_call_id — передать принятие звонка в
     *  CallManager соответствующей сессии. */
    private fun maybeAcceptFromIntent(intent: Intent?) {
        // A null intent and an intent without the extra both map to -1, which means there is no
        // call to answer.
        val answerCallId = intent?.getLongExtra("answer_call_id", -1L) ?: -1L
        if (answerCallId == -1L) return

        // 1) Ставим принятие в очередь до прихода Incoming с этим callId.
        accountManager.queueAcceptOnArrival(answerCallId)

        // 2) Если сессия с этим входящим уже есть — принимаем сразу.
        lifecycleScope.launch {
            // Reads the current state snapshot of each session, and the first session whose
            // Incoming call id matches is chosen.
            val matchingSession = accountManager.allSessions.firstOrNull { session ->
                val cm = session.callManager ?: return@firstOrNull false
                val state = cm.state.value
                state is com.selvevik.data.call.CallState.Incoming &&
                    state.callId == answerCallId
            }
            // Exceptions from acceptIncoming are caught and ignored, so a failed accept does not
            // crash the activity.
            try { matchingSession?.callManager?.acceptIncoming() } catch (_: Exception) {}
        }
    }

    /**
     * Включает флаги, необходимые для запуска поверх экрана блокировки:
     * - setShowWhenLocked / setTurnScreenOn (API 27+) — основной механизм.
     * - FLAG_SHOW_WHEN_LOCKED / FLAG_TURN_SCREEN_ON — legacy для API ниже 27.
     * - FLAG_KEEP_SCREEN_ON — экран не гаснет.
     */
    private fun applyCallWindowFlagsIfNeeded(intent: Intent?) {
        // Only incoming_call_id marks a call launch here. An intent with only answer_call_id does
        // not set these flags.
        val isCallLaunch = (intent?.getLongExtra("incoming_call_id", -1L) ?: -1L) != -1L
        if (!isCallLaunch) return

        // O_MR1 is API 27, where the activity methods replace the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }
        // Keeping the screen on applies on every API level.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Undoes [applyCallWindowFlagsIfNeeded] once the call has ended; the legacy flags were never set from API 27 on. */
    private fun clearCallWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        }
        // Clearing flags that were never added has no effect, so one call covers both API
        // branches.
        @Suppress("DEPRECATION")
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        )
    }

    /**
     * Intents with any other action leave _pendingShare unchanged.
     */
    private fun handleShareIntent(intent: Intent?) {
        intent ?: return
        when (intent.action) {
            Intent.ACTION_SEND -> {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                // API 33 adds the typed getParcelableExtra overload, and older versions fall back
                // to the deprecated untyped call.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                else @Suppress("DEPRECATION") intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                // Example: a text-only share gives PendingShare(text, emptyList(), type), and a
                // share with neither text nor stream is dropped.
                if (text != null || uri != null) {
                    _pendingShare.value = PendingShare(text, listOfNotNull(uri), intent.type)
                }
            }
            // EXTRA_TEXT is ignored for multi-item shares, and an empty stream list leaves nothing
            // pending.
            Intent.ACTION_SEND_MULTIPLE -> {
                val uris: List<Uri> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
                else @Suppress("DEPRECATION") intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).orEmpty()
                if (uris.isNotEmpty()) {
                    _pendingShare.value = PendingShare(null, uris, intent.type)
                }
            }
            else -> Unit
        }
    }

    private fun handleNotificationIntent(intent: Intent?) {
        // Both fields are overwritten on every call, so an intent without these extras resets them
        // to null and -1.
        initialAccountKey = intent?.getStringExtra("target_account_key")
        initialChatId = intent?.getLongExtra("target_chat_id", -1L) ?: -1L

        val key = initialAccountKey
        if (key != null && initialChatId != -1L) {
            // Прокидываем переход в чат.
            _pendingChatNavigation.value = key to initialChatId
        }
        // A call launch that names an account switches to it, so that account's session becomes
        // active for the call.
        val callId = intent?.getLongExtra("incoming_call_id", -1L) ?: -1L
        if (callId != -1L && key != null) {
            lifecycleScope.launch { accountManager.switchAccount(key) }
        }
    }

    private fun scheduleSyncWorker() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // 15 minutes is the smallest interval WorkManager allows for periodic work, and each run
        // waits for a connected network.
        val request = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "messenger_sync",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }
}
