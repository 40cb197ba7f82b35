/*
 * AppNavGraph returns a NavGraphBuilder lambda for the caller to apply to a NavHost; each
 * composable entry reads its arguments from the back stack entry and passes its screen callbacks
 * that either navigate with navController or pop the back stack. Account flow steps (adding an
 * account, finishing auth, finishing profile setup) go to navViewModel, and the suspending ones
 * run in the caller's scope. Chat titles are URI-encoded before being put into routes, and the
 * Topics entry decodes its title. Deep links map external URIs for sticker packs, peer profiles
 * and invites onto routes, and the invite route is wrapped in CrossServerGate.
 */
package com.selvevik.ui.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.selvevik.R
import com.selvevik.ui.screens.about.AboutScreen
import com.selvevik.ui.screens.auth.AuthScreen
import com.selvevik.ui.screens.chat.ChatScreen
import com.selvevik.ui.screens.chat.GroupInfoScreen
import com.selvevik.ui.screens.chat.MediaGalleryScreen
import com.selvevik.ui.screens.debug.DebugScreen
import com.selvevik.ui.screens.invite.JoinByInviteScreen
import com.selvevik.ui.screens.logs.BugReportScreen
import com.selvevik.ui.screens.main.MainScreen
import com.selvevik.ui.screens.mesh.MeshTetherScreen
import com.selvevik.ui.screens.newchat.NewChatScreen
import com.selvevik.ui.screens.profile.EditProfileScreen
import com.selvevik.ui.screens.profile.PeerProfileScreen
import com.selvevik.ui.screens.profile.ProfileScreen
import com.selvevik.ui.screens.profile.ProfileSetupScreen
import com.selvevik.ui.screens.server.ServerAdminsScreen
import com.selvevik.ui.screens.server.ServerLogsScreen
import com.selvevik.ui.screens.server.ServerServicesScreen
import com.selvevik.ui.screens.server.ServerStatsScreen
import com.selvevik.ui.screens.server.ServerUsersScreen
import com.selvevik.ui.screens.sessions.SessionsScreen
import com.selvevik.ui.screens.stickers.CreatePackScreen
import com.selvevik.ui.screens.stickers.StickersScreen
import com.selvevik.ui.screens.topics.TopicsScreen
import com.selvevik.util.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Route table of the app's NavHost: every screen with its arguments and deep links.
 */
internal fun AppNavGraph(
    scope: CoroutineScope,
    navViewModel: AppNavigationViewModel,
    navController: NavHostController,
    onReloginInvalidated: (accountKey: String) -> Unit,
    snackbarHostState: SnackbarHostState,
): NavGraphBuilder.() -> Unit = {
            composable(
                route = "auth?isAddAccount={isAddAccount}&prefillPhone={prefillPhone}&targetServer={targetServer}",
                arguments = listOf(
                    navArgument("isAddAccount") { type = NavType.BoolType; defaultValue = false },
                    navArgument("prefillPhone") { type = NavType.StringType; defaultValue = "-" },
                    navArgument("targetServer") { type = NavType.StringType; defaultValue = "-" },
                ),
            ) { backStackEntry ->
                val launchedFromChooser = backStackEntry.arguments?.getBoolean("isAddAccount") ?: false
                
                // "-" is the default that marks an absent value and is mapped back to null by
                // takeIf. For example, "auth?isAddAccount=true" yields prefillPhone "-", which
                // becomes null. A phone that is literally "-" is treated as absent too, and
                // targetServer is handled the same way before it reaches initialServer.
                val prefillPhone = backStackEntry.arguments?.getString("prefillPhone")?.takeIf { it != "-" }
                // When launched from the chooser (isAddAccount true), the current user is hidden
                // and onStartFresh is null. Otherwise the current user is shown and
                // beginAddAccount is offered as the fresh start. authCompleted is launched in the
                // outer scope, so the click callback returns at once.
                AuthScreen(
                    onContinueAddAccount = {
                        // "Continue" from the chooser: add one more account.
                        navViewModel.beginAddAccount()
                    },
                    onProceedToHome = { scope.launch { navViewModel.authCompleted() } },
                    showCurrentUser = !launchedFromChooser,
                    onStartFresh = if (launchedFromChooser) null else navViewModel::beginAddAccount,
                    onCancelAddAccount = navViewModel::cancelAddAccount,
                    initialPhone = prefillPhone,
                    initialServer = backStackEntry.arguments?.getString("targetServer")?.takeIf { it != "-" },
                    roundTrip = navViewModel.authRoundTrip,
                    accountManager = navViewModel.accountManager,
                )
            }
            composable(Screen.ProfileSetup.route) {
                // The completion callback only launches profileSetupCompleted in the outer scope.
                // Any navigation onward is left to navViewModel.
                ProfileSetupScreen(
                    onProfileComplete = { scope.launch { navViewModel.profileSetupCompleted() } },
                )
            }
            composable(Screen.Main.route) {
                // Titles are encoded so characters such as '/', '?' or '&' cannot split the route
                // into wrong segments or parameters. Logout passes an empty account key to
                // onReloginInvalidated. A sticker click with a null shortName opens the pack list,
                // and a non-null one opens that pack directly.
                MainScreen(
                    onChatClick = { id, title ->
                        // The title travels inside the route, so it is URI-encoded.
                        val encodedTitle = android.net.Uri.encode(title)
                        navController.navigate(Screen.Chat.createRoute(id, encodedTitle))
                    },
                    onTopicsClick = { id, title ->
                        navController.navigate(Screen.Topics.createRoute(id, android.net.Uri.encode(title)))
                    },
                    onLogout = { onReloginInvalidated("") },
                    onMeshTetherClick = {
                        navController.navigate(Screen.MeshTether.route)
                    },
                    onStickersClick = { shortName ->
                        val route = if (shortName != null)
                            Screen.StickerPack.createRoute(shortName) else Screen.Stickers.route
                        navController.navigate(route)
                    },
                    onCreateStickerPack = {
                        navController.navigate(Screen.CreatePack.route)
                    },
                    onUserClick = { username, server ->
                        navController.navigate(Screen.PeerProfile.createRoute(username, server))
                    },
                    onAboutClick = {
                        navController.navigate(Screen.About.route)
                    },
                )
            }
            composable(Screen.ServerUsers.route) { ServerUsersScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.ServerAdmins.route) { ServerAdminsScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.ServerLogs.route) { ServerLogsScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.ServerStats.route) { ServerStatsScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.ServerServices.route) {
                // This screen offers a second path to MeshTether, the same destination Main
                // navigates to.
                ServerServicesScreen(
                    onBack = { navController.popBackStack() },
                    onMeshTether = { navController.navigate(Screen.MeshTether.route) },
                )
            }
            composable(Screen.MeshTether.route) {
                MeshTetherScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.Stickers.route) {
                // This is the list reached from Main when no shortName is given; onPerformAction
                // is passed as null here.
                StickersScreen(
                    onBack = { navController.popBackStack() },
                    onCreate = { navController.navigate(Screen.CreatePack.route) },
                    onPerformAction = null,
                )
            }
            composable(Screen.CreatePack.route) {
                // Creating a pack replaces this form with the new pack's screen rather than
                // stacking on top of it.
                CreatePackScreen(
                    onBack = { navController.popBackStack() },
                    onCreated = { shortName ->
                        navController.navigate(Screen.StickerPack.createRoute(shortName)) {
                            // Inclusive popUpTo removes CreatePack itself. For example, Stickers →
                            // CreatePack → create "cats" leaves Stickers → StickerPack(cats), so
                            // Back skips the finished form.
                            popUpTo(Screen.CreatePack.route) { inclusive = true }
                        }
                    },
                )
            }
            composable(
                route = Screen.StickerPack.route,
                arguments = listOf(
                    navArgument("shortName") { type = NavType.StringType; defaultValue = ""; nullable = true },
                ),
                deepLinks = listOf(
                    navDeepLink { uriPattern = "${Constants.STICKER_DEEP_LINK_PREFIX}{shortName}" },
                    navDeepLink { uriPattern = "${Constants.STICKER_FALLBACK_DEEP_LINK_PREFIX}{shortName}" },
                ),
            ) {
                // shortName is nullable with default "", so the route resolves even without it.
                // Both deep-link prefixes fill shortName from the URI tail. Only onBack is passed
                // to the screen here.
                com.selvevik.ui.screen.StickerPackScreen(
                    onBack = { navController.popBackStack() },
                    
                )
            }
            composable(
                route = Screen.Chat.route,
                arguments = listOf(
                    navArgument("chatId") { type = NavType.LongType },
                    navArgument("chatTitle") { type = NavType.StringType; defaultValue = "" },
                ),
            ) {
                // chatId is a LongType argument with no default, while chatTitle defaults to "".
                // Every outgoing link from the chat encodes the topic title the same way Main
                // does.
                ChatScreen(
                    onBack = { navController.popBackStack() },
                    onOpenTopics = { id, title ->
                        navController.navigate(Screen.Topics.createRoute(id, android.net.Uri.encode(title)))
                    },
                    onUserClick = { username, server ->
                        navController.navigate(Screen.PeerProfile.createRoute(username, server))
                    },
                    onGroupInfo = { chatId -> navController.navigate(Screen.GroupInfo.createRoute(chatId)) },
                    onOpenMediaGallery = { chatId -> navController.navigate(Screen.MediaGallery.createRoute(chatId)) },
                )
            }
            // Topics of a chat; opening a topic navigates to its Chat route.
            composable(
                route = Screen.Topics.route,
                arguments = listOf(
                    navArgument("chatId") { type = NavType.LongType },
                    navArgument("chatTitle") { type = NavType.StringType; defaultValue = "" },
                ),
            ) { backStackEntry ->
                val chatId = backStackEntry.arguments?.getLong("chatId") ?: 0L
                // The title arrives as it was put into the route by callers, which encode it with
                // Uri.encode.
                val chatTitleArg = backStackEntry.arguments?.getString("chatTitle")
                // Both null (no arguments bundle) and an empty title fall through to the localized
                // fallback.
                val chatTitle = if (!chatTitleArg.isNullOrEmpty()) {
                    // Decoding undoes the Uri.encode applied by Main, Chat and Topics callers
                    // before navigating.
                    android.net.Uri.decode(chatTitleArg)
                } else {
                    // The fallback is formatted with the chat id. For example, chatId 42 with no
                    // title gives chat_fallback formatted with 42, and a missing bundle gives
                    // chatId 0L.
                    Strings.get(R.string.chat_fallback, chatId)
                }
                // Opening a topic navigates to the Chat route using topicRecipientId as the chat
                // id, so a topic is shown by the ordinary chat screen. GroupInfo receives the id
                // TopicsScreen hands back.
                TopicsScreen(
                    chatId = chatId,
                    chatTitle = chatTitle,
                    onBack = { navController.popBackStack() },
                    onGroupInfo = { id -> navController.navigate(Screen.GroupInfo.createRoute(id)) },
                    onOpenTopic = { open ->
                        navController.navigate(
                            Screen.Chat.createRoute(
                                open.topicRecipientId,
                                android.net.Uri.encode(open.topicTitle),
                            ),
                        )
                    },
                )
            }
            composable(
                route = Screen.PeerProfile.route,
                arguments = listOf(
                    navArgument("userId") { type = NavType.StringType },
                    // Optional server; "" means the own server.
                    navArgument("server") { type = NavType.StringType; nullable = true; defaultValue = "" },
                ),
                deepLinks = listOf(
                    // Link with an explicit server.
                    navDeepLink { uriPattern = "${Constants.USER_DEEP_LINK_PREFIX}{userId}@{server}" },
                    // Link without a server.
                    navDeepLink { uriPattern = "${Constants.USER_DEEP_LINK_MY}{userId}" },
                    // The universal (https) form.
                    navDeepLink { uriPattern = "${Constants.USER_LINK_PATTERN}/{userId}" },
                ),
            ) {
                // PeerProfile is reachable from Main, Chat and three deep-link forms. The server
                // argument is nullable with "" as default, so the link without a server and the
                // https form both resolve to the same entry.
                PeerProfileScreen(
                    snackbarHostState = snackbarHostState,
                    onOpenChat = { id, title ->
                        val encodedTitle = android.net.Uri.encode(title)
                        navController.navigate(Screen.Chat.createRoute(id, encodedTitle)) {
                            // Non-inclusive popUpTo clears everything above Main before pushing
                            // the chat. For example, Main → Chat(A) → PeerProfile → open chat B
                            // leaves Main → Chat(B), not a deepening stack.
                            popUpTo(Screen.Main.route) { inclusive = false }
                            // If the destination is already on top after the pop, it is reused
                            // instead of being pushed a second time.
                            launchSingleTop = true
                        }
                    },
                    onBack = { navController.popBackStack() },
                    onSharedMedia = { chatId -> navController.navigate(Screen.MediaGallery.createRoute(chatId)) },
                )
            }
            composable(Screen.NewChat.route) {
                // NewChat removes itself once a chat exists, so Back from the new chat does not
                // return to the creation form.
                NewChatScreen(
                    onBack = { navController.popBackStack() },
                    onChatCreated = { chatId, title ->
                        navController.navigate(Screen.Chat.createRoute(chatId, android.net.Uri.encode(title))) {
                            // Keeping Main but dropping NewChat turns Main → NewChat into Main →
                            // Chat(new).
                            popUpTo(Screen.Main.route) { inclusive = false }
                        }
                    },
                )
            }
            composable(Screen.About.route) {
                // onAddChannel starts the same add-account flow as "Continue" in AuthScreen. The
                // screen also receives navViewModel itself.
                AboutScreen(
                    onBack = { navController.popBackStack() },
                    onOpenDebug = { navController.navigate(Screen.Debug.route) },
                    onAddChannel = {
                        // Start adding another account.
                        navViewModel.beginAddAccount()
                    },
                    viewModel = navViewModel,
                )
            }
            composable(Screen.Logs.route) {
                BugReportScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.Debug.route) {
                // The scope comes from rememberCoroutineScope inside this destination, not from
                // the outer scope, so work launched in it is cancelled when the Debug entry leaves
                // composition.
                DebugScreen(
                    onBack = { navController.popBackStack() },
                    
                    onOpenLogs = { navController.navigate(Screen.Logs.route) },
                    scope = androidx.compose.runtime.rememberCoroutineScope(),
                )
            }
            composable(Screen.Sessions.route) {
                SessionsScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Screen.Profile.route) {
                // EditProfile is pushed on top of Profile, so its Back returns here.
                ProfileScreen(
                    onBack = { navController.popBackStack() },
                    onEditProfile = { navController.navigate(Screen.EditProfile.route) },
                )
            }
            composable(Screen.EditProfile.route) {
                EditProfileScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Screen.GroupInfo.route, arguments = listOf(navArgument("chatId") { type = NavType.LongType })) { backStackEntry ->
                val chatId = backStackEntry.arguments?.getLong("chatId") ?: 0L
                // If the arguments bundle is null, chatId falls back to 0L and the screen receives
                // that id.
                GroupInfoScreen(
                    chatId = chatId,
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Screen.MediaGallery.route, arguments = listOf(navArgument("chatId") { type = NavType.LongType })) { backStackEntry ->
                val chatId = backStackEntry.arguments?.getLong("chatId") ?: 0L
                MediaGalleryScreen(
                    chatId = chatId,
                    onBack = { navController.popBackStack() },
                    onMediaClick = {  },
                )
            }

            // Invite link: a token and an optional server.
            composable(
                route = Screen.JoinByInvite.route,
                arguments = listOf(
                    navArgument("token")  { type = NavType.StringType; defaultValue = "" },
                    navArgument("server") { type = NavType.StringType; nullable = true; defaultValue = "" },
                ),
                deepLinks = listOf(
                    // Basic invite link.
                    navDeepLink { uriPattern = "${Constants.INVITE_DEEP_LINK_PREFIX}{token}" },
                    // Cross-server forms.
                    navDeepLink { uriPattern = "${Constants.INVITE_CROSS_SERVER_PREFIX}{token}" },
                    navDeepLink { uriPattern = "${Constants.INVITE_CROSS_SERVER_LEGACY_PREFIX}{token}" },
                ),
            ) { entry ->
                // A link to another server opens under the account signed in there, or asks to sign in there.
                val server = entry.arguments?.getString("server")
                // The route is rebuilt from the received token and server, with a missing token
                // becoming "". CrossServerGate gets the same route this entry was opened with.
                val route = Screen.JoinByInvite.createRoute(entry.arguments?.getString("token").orEmpty(), server)
                // CrossServerGate receives navViewModel, the server, the rebuilt route, the
                // snackbar host and navController. Its onBack pops this entry, and the join screen
                // is passed as its content.
                CrossServerGate(navViewModel, server, route, snackbarHostState, navController, onBack = { navController.popBackStack() }) {
                    // Both finishing and cancelling the join pop this invite entry off the stack.
                    JoinByInviteScreen(snackbarHostState = snackbarHostState, onDone = { navController.popBackStack() })
                }
            }
}
