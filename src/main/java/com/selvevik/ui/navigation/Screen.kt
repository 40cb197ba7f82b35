package com.selvevik.ui.navigation

import android.net.Uri

/**
 * Each route string is the navigation pattern; createRoute builders must fill the same
 * placeholders in the same order.
 */
sealed class Screen(val route: String) {
    object Auth : Screen("auth")
    object Main : Screen("main")
    object ChatList : Screen("chatlist")
    object Chat : Screen("chat/{chatId}/{chatTitle}") {
        fun createRoute(chatId: Long, title: String): String {
            // Slashes become underscores so the title stays one path segment; an empty title
            // becomes "Chat" so the segment is never blank.
            val encoded = title.replace("/", "_").ifEmpty { "Chat" }
            return "chat/$chatId/$encoded"
        }
    }
    object Settings : Screen("settings")
    object NewChat : Screen("newchat")
    object EditProfile : Screen("editprofile")
    object Profile : Screen("profile")
    object Sessions : Screen("sessions")
    object Stickers : Screen("stickers")
    object ServerAdmins : Screen("server/admins")
    object ServerStats : Screen("server/stats")
    object ServerLogs : Screen("server/logs")
    object ServerUsers : Screen("server/users")
    object ServerServices : Screen("server/services")
    object Debug : Screen("debug")
    object Logs : Screen("logs")
    object Topics : Screen("topics/{chatId}/{chatTitle}") {
        fun createRoute(chatId: Long, title: String): String {
            // Same rule as chat routes: "/" becomes "_" and an empty title falls back to "Topics".
            val encoded = title.replace("/", "_").ifEmpty { "Topics" }
            return "topics/$chatId/$encoded"
        }
    }
    object PeerProfile : Screen("peerprofile/{userId}?server={server}") {
        fun createRoute(userId: Long, server: String? = null): String {
            val base = "peerprofile/$userId"
            // The server is URL-encoded because it may hold characters like ":" or "/"; when null
            // the query is left off and the route arg gets no value.
            return if (server != null) "$base?server=${Uri.encode(server)}" else base
        }
    }
    object GroupInfo : Screen("groupinfo/{chatId}") {
        fun createRoute(chatId: Long): String = "groupinfo/$chatId"
    }
    // Invite deep link: token goes in the path, the optional server is URL-encoded as a query param.
    object JoinByInvite : Screen("join/{token}?server={server}") {
        fun createRoute(token: String, server: String? = null): String {
            // The token is put in the path without encoding, so it must not contain "/", "?" or
            // "&".
            val base = "join/$token"
            return if (server != null) "$base?server=${Uri.encode(server)}" else base
        }
    }
    // Add Account: reuses the auth route with isAddAccount=true.
    object AddAccount : Screen("auth?isAddAccount=true")
    // Mesh tether setup guide.
    object MeshTether : Screen("mesh_tether")
    // Media gallery for a chat.
    object MediaGallery : Screen("mediagallery/{chatId}") {
        fun createRoute(chatId: Long) = "mediagallery/$chatId"
    }
    // Sticker pack details by short name.
    object StickerPack : Screen("stickers/pack/{shortName}") {
        /**
         * The short name goes into the path unencoded and must be a single segment.
         */
        fun createRoute(shortName: String) = "stickers/pack/$shortName"
    }
    // First-time profile setup.
    object ProfileSetup : Screen("profile_setup")
    // App version and credits screen.
    object About : Screen("about")
    // Custom sticker pack creator.
    object CreatePack : Screen("stickers/create")
}
