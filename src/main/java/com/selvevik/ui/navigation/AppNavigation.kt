package com.selvevik.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.selvevik.MainActivity
import com.selvevik.R
import com.selvevik.data.server.displayHostFor
import com.selvevik.data.update.UpdateUiState
import com.selvevik.ui.components.ShareTargetSheet
import com.selvevik.ui.components.UpdateDialog
import com.selvevik.ui.screens.call.CallOverlay
import com.selvevik.util.Strings
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.StateFlow

@Composable
fun AppNavigation(
    initialChatId: Long = -1L,
    initialAccountKey: String? = null,
    lockedCallOnly: StateFlow<Boolean>? = null
) {
    val navViewModel = hiltViewModel<AppNavigationViewModel>()
    val isInitialized by navViewModel.accountManager.isInitialized.collectAsState()

    // Обновление. rememberLauncherForActivityResult — обязана быть
    // безусловной (вызывается до любого early-return ниже).
    val updateUiState by navViewModel.updateUiState.collectAsState()
    val context = LocalContext.current
    // The result callback ignores the returned code and re-reads the state and the permission,
    // because the settings screen reports nothing useful; it installs only if the state is still
    // ReadyToInstall and the permission is now granted.
    val installPermLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        val readyState = navViewModel.updateUiState.value
        if (readyState is UpdateUiState.ReadyToInstall &&
            context.packageManager.canRequestPackageInstalls()
        ) fireInstallIntent(context, readyState.apkFile)
    }

    // Everything below this return depends on sessions being loaded; remembered state declared
    // after it is created only once initialization completes.
    if (!isInitialized) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        return
    }
    
    val sessions = navViewModel.accountManager.allSessions
    val startDestination = if (sessions.isNotEmpty()) {
        val activeKey = navViewModel.accountManager.activeAccountKey.value
        val needsProfileSetup = activeKey?.let { key ->
            val s = navViewModel.accountManager.getSession(key)
            // A blank name or the literal "User" counts as an unfinished profile. With no active
            // key or no session for it, the result is null and falls back to false.
            s?.account?.let { it.userName.isBlank() || it.userName == "User" }
        } ?: false
        if (needsProfileSetup) Screen.ProfileSetup.route else Screen.Main.route
    } else {
        Screen.Auth.route
    }

    val navController = rememberNavController()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    val onReloginInvalidated: (String) -> Unit = { accountKey ->
        // On Main: the navigation below follows DataStore writes, which may resume elsewhere.
        scope.launch(Dispatchers.Main) {
            // Main is saved as the pending deep link before logout so that, after re-auth, the
            // user lands back on the main screen.
            navViewModel.savePendingDeepLink(Screen.Main.route)
            navViewModel.accountManager.logout(accountKey)
            // If this was the last session, the whole back stack is cleared so Back cannot return
            // to screens of the logged-out account. Otherwise Auth is pushed on top in add-account
            // style.
            if (navViewModel.accountManager.allSessions.isEmpty()) {
                navController.navigate(Screen.Auth.route) { popUpTo(0) { inclusive = true } }
            } else {
                navController.navigate(Screen.Auth.route) { launchSingleTop = true }
            }
        }
    }

    // Глобальный обработчик инвалидированных сессий: просим переавторизоваться.
    LaunchedEffect(Unit) {
        navViewModel.accountManager.sessionInvalidated.collect { event ->
            // The session is gone by now; the account stays stored (flagged invalidated) until the logout below.
            val serverDNS = navViewModel.userPreferences.accounts.first().firstOrNull { it.accountKey == event.accountKey }
                ?.serverUrl?.let { displayHostFor(it) }

            // The snackbar is shown only when the account and its server URL are still stored. Re-login
            // is triggered either way.
            if (serverDNS != null) {
                // Показать тост
                scope.launch {
                    snackbarHostState.showSnackbar(
                        message = Strings.get(R.string.fmt_61969b, serverDNS),
                        duration = SnackbarDuration.Long
                    )
                }
            }
            // This runs after the snackbar launch is started but without waiting for it, so the
            // toast and the logout happen together.
            onReloginInvalidated(event.accountKey)
        }
    }

    // Fire the update check once on first composition.
    LaunchedEffect(Unit) { navViewModel.checkForUpdate() }

    // Navigation asked for by the view model (sign-in, add account) and by screens without a NavController.
    LaunchedEffect(navController) { navViewModel.navCommands.collect { it(navController) } }

    // Handle deep link / notification navigation
    LaunchedEffect(initialAccountKey, initialChatId) {
        if (initialAccountKey != null) {
            // Override the auto-selected account, then — if instructed — open the chat.
            navViewModel.accountManager.switchAccount(initialAccountKey)
            // -1L is the sentinel for "no chat". In that case only the account switch happens.
            if (initialChatId != -1L) {
                navController.navigate(Screen.Chat.createRoute(initialChatId, ""))
            }
        }
    }

    // Handle pending navigation from MainActivity
    val mainActivity = context as? MainActivity
    LaunchedEffect(Unit) {
        // Without a MainActivity host there is nothing to observe, and the effect ends at once.
        val pendingNavigation = mainActivity?.pendingChatNavigation ?: return@LaunchedEffect
        pendingNavigation.collect(PendingChatCollector(navViewModel, navController, mainActivity))
    }

    // A link opened while the app runs (invite, user, sticker pack) goes to its route.
    LaunchedEffect(Unit) {
        mainActivity?.pendingDeepLink?.collect { link ->
            if (link != null) {
                mainActivity.consumePendingDeepLink()
                if (navController.graph.hasDeepLink(link)) navController.navigate(link)
            }
        }
    }

    // Системный «Поделиться» → PendingShare в Activity → overlay-sheet поверх
    // роутов (не отдельный NavHost-route).
    val pendingShare by (mainActivity?.pendingShare
        ?: MutableStateFlow<MainActivity.PendingShare?>(null)).collectAsState()
    val share = pendingShare
    // The share sheet is drawn over the routes whenever a share is pending. Both dismissing and
    // sending consume it, so it does not reappear on recomposition.
    if (share != null) {
        ShareTargetSheet(
            share = share,
            onDismiss = { mainActivity?.consumePendingShare() },
            onShared = { chatId ->
                mainActivity?.consumePendingShare()
                navController.navigate(Screen.Chat.createRoute(chatId, "")) {
                    launchSingleTop = navController.currentBackStackEntry?.arguments?.getLong("chatId") == chatId
                }
            }
        )
    }

    // Обновление доступно → диалог поверх маршрутов (как ShareTargetSheet).
    val dialogState = updateUiState
    // Only these four states show the dialog. Any other update state hides it.
    if (dialogState is UpdateUiState.Available
        || dialogState is UpdateUiState.Downloading
        || dialogState is UpdateUiState.DownloadStalled
        || dialogState is UpdateUiState.ReadyToInstall
    ) {
        UpdateDialog(
            state = dialogState,
            onUpdate = { navViewModel.startDownload() },
            onDismiss = { navViewModel.dismissUpdate() },
            onRetry = { navViewModel.startDownload() },
            onCancel = { navViewModel.cancelDownload() },
            onInstall = { launchInstaller(context, dialogState as UpdateUiState.ReadyToInstall, navViewModel, installPermLauncher) }
        )
    }

    // Маршрутизирующий UriHandler: messenger://hashtag → поиск на главном
    // экране; messenger://mention → отложенное упоминание; всё прочее —
    // системный хендлер.
    val uriHandler = LocalUriHandler.current
    // Keyed on the outer handler and the controller so the routing object is rebuilt if either
    // changes, instead of keeping stale references.
    val routingUriHandler = remember(uriHandler, navController) {
        object : UriHandler {
            override fun openUri(uri: String) {
                if (uri.startsWith("messenger://hashtag/")) {
                    // The hashtag text after the prefix is handed to the main screen through a
                    // shared flow, and navigation goes to Main reusing an existing entry.
                    DeepLinkSearch.pending.value = uri.removePrefix("messenger://hashtag/")
                    navController.navigate(Screen.Main.route) { launchSingleTop = true }
                } else if (uri.startsWith("messenger://mention/")) {
                    // Диплинк упоминания: разрешается коллектором pendingMention ниже.
                    DeepLinkSearch.pendingMention.value = uri.removePrefix("messenger://mention/")
                } else {
                    uriHandler.openUri(uri)
                }
            }
        }
    }
    // Как только упоминание разрешится, открываем чат с ним в черновике.
    LaunchedEffect(Unit) {
        DeepLinkSearch.pendingMention.collect { tokens ->
            val mention = navViewModel.resolveMention(tokens) ?: return@collect
            // Cleared only after a mention resolves: tokens that fail to resolve stay pending, so
            // a later emission or a new collector can still act on them.
            DeepLinkSearch.pendingMention.value = null
            val draft = com.selvevik.util.MarkdownComposeConverter
                .mentionToDraft(mention.urlName, mention.displayName).text
            // The chat screen opens with the draft kept for the chat; the route's second part is its title.
            navViewModel.saveDraft(mention.chatId, draft)
            withContext(Dispatchers.Main) {
                navController.navigate(Screen.Chat.createRoute(mention.chatId, mention.displayName)) {
                    launchSingleTop = navController.currentBackStackEntry?.arguments?.getLong("chatId") == mention.chatId
                }
            }
        }
    }

    CompositionLocalProvider(
        LocalUriHandler provides routingUriHandler
    ) {

    // Глобальный SnackbarHost поверх NavHost, прижат к низу экрана.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        NavHost(navController = navController, startDestination = startDestination) {
            AppNavGraph(
                scope = scope,
                navViewModel = navViewModel,
                navController = navController,
                onReloginInvalidated = onReloginInvalidated,
                snackbarHostState = snackbarHostState,
            )(this)
        }
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
        )
    }
    }

    // Full-screen call-only lock: cover all content with a black surface.
    // The CallOverlay below still draws on top.
    val lockedSrv = lockedCallOnly?.collectAsState()?.value == true
    // The black cover is drawn after the NavHost so it hides it, and before CallOverlay so calls
    // stay visible.
    if (lockedSrv) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black)
        )
    }

    // Call overlay — render over everything when there's an incoming/active call
    val activeSession by navViewModel.accountManager.activeSession.collectAsState(initial = null)
    activeSession?.let { session ->
        val callManager = remember(session) {
            navViewModel.accountManager.ensureCallManager(session)
        }
        // One overlay per call manager: its remembered callbacks act on the account it was drawn for.
        key(callManager) { CallOverlay(callManager = callManager) }
    }
}

/**
 * Shows [content] only when the active account is on [requestedServer]. If another
 * signed-in account is on that server, switches to it; otherwise saves [pendingRoute],
 * asks the user to sign in on that server and leaves via [onBack].
 */
@Composable
internal fun CrossServerGate(
    navViewModel: AppNavigationViewModel,
    requestedServer: String?,
    pendingRoute: String,
    snackbarHostState: SnackbarHostState,
    navController: NavController,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    // A missing or blank server means no server requirement applies, so the content is shown as
    // is.
    if (requestedServer.isNullOrBlank()) {
        content()
        return
    }

    val activeSession by navViewModel.accountManager.activeSession.collectAsState(initial = null)
    val activeHost = activeSession?.account?.serverUrl?.let { displayHostFor(it) }
    // Host comparison ignores case on both sides of the check.
    if (activeHost != null && activeHost.equals(requestedServer, ignoreCase = true)) {
        content()
        return
    }

    val match = navViewModel.accountManager.allSessions.firstOrNull {
        displayHostFor(it.account.serverUrl).equals(requestedServer, ignoreCase = true)
    }
    if (match != null) {
        // The content is shown right away while the switch runs asynchronously, so for a moment it
        // may render under the previous account.
        LaunchedEffect(match.account.accountKey) {
            navViewModel.accountManager.switchAccount(match.account.accountKey)
        }
        content()
        return
    }

    // Keyed on server and route so the redirect fires once per request and not on every
    // recomposition.
    LaunchedEffect(requestedServer, pendingRoute) {
        navViewModel.savePendingDeepLink(pendingRoute)
        navViewModel.viewModelScope.launch {
            snackbarHostState.showSnackbar(
                message = Strings.get(R.string.fmt_61969b, requestedServer),
                duration = SnackbarDuration.Long
            )
        }
        // Any existing session makes this an add-account flow. With none, the back stack is
        // cleared so Auth becomes the root.
        val isAddAccount = navViewModel.accountManager.allSessions.isNotEmpty()
        // The server is URL-encoded because it is placed into a route query argument.
        val encodedServer = URLEncoder.encode(requestedServer, "UTF-8")
        // The link's screen leaves first, so that Back from sign-in does not land on this gate again.
        withContext(Dispatchers.Main) {
            onBack()
            navController.navigate("auth?isAddAccount=$isAddAccount&prefillPhone=&targetServer=$encodedServer") {
                if (!isAddAccount) popUpTo(0) { inclusive = true }
            }
        }
    }
}

/**
 * «Установить»: если unknown-sources не разрешён, открыть системный экран
 * ИМЕННО этого приложения (а не общий список) и отложить fireInstallIntent
 * до возврата с результатом (см. installPermLauncher в AppNavigation).
 * При уже разрешённом источнике — fireInstallIntent напрямую, без
 * промежуточного экрана разрешений.
 */
private fun launchInstaller(
    context: Context,
    state: UpdateUiState.ReadyToInstall,
    @Suppress("UNUSED_PARAMETER") navViewModel: AppNavigationViewModel,
    launcher: ActivityResultLauncher<Intent>,
) {
    val apk = state.apkFile
    // Before API level O there is no per-app unknown-sources permission, so the installer is
    // started directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        !context.packageManager.canRequestPackageInstalls()
    ) {
        val settings = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            // The package: URI makes the settings screen open for this app rather than the general
            // list.
            data = Uri.parse("package:${context.packageName}")
        }
        // Возврат с экрана разрешений → onResult перепроверит canRequestPackageInstalls
        // и вызовет fireInstallIntent (см. AppNavigation).
        launcher.launch(settings)
    } else {
        fireInstallIntent(context, apk)
    }
}

/**
 * Opens the system package installer on [apkFile] through a FileProvider
 * content:// URI with read permission granted to the installer.
 */
private fun fireInstallIntent(context: Context, apkFile: File) {
    // The authority must match the FileProvider declared in the manifest, as packageName +
    // ".fileprovider".
    val uri = FileProvider.getUriForFile(
        context, "${context.packageName}.fileprovider", apkFile
    )
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK is needed because the context may not be an Activity. The read grant lets the
        // installer open the content URI.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
    }
    context.startActivity(intent)
}
