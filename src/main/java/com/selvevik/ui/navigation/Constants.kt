package com.selvevik.ui.navigation

/**
 * Prefixes of the links the app opens (AppNavGraph's deep links; the manifest's VIEW filters
 * match them). The in-app scheme is `messenger://`; `{server}` inside a prefix is a route argument.
 */
internal object Constants {
    /** messenger://stickers/{shortName} */
    const val STICKER_DEEP_LINK_PREFIX = "messenger://stickers/"
    /** messenger://addstickers/{shortName} */
    const val STICKER_FALLBACK_DEEP_LINK_PREFIX = "messenger://addstickers/"
    /** messenger://user/{userId}@{server} */
    const val USER_DEEP_LINK_PREFIX = "messenger://user/"
    /** messenger://u/{userId}: a user on the own server. */
    const val USER_DEEP_LINK_MY = "messenger://u/"
    /** https form of a user link on the default server host: https://msg.chatserver.example/u/{userId} */
    const val USER_LINK_PATTERN = "https://msg.chatserver.example/u"
    /** messenger://join/{token} */
    const val INVITE_DEEP_LINK_PREFIX = "messenger://join/"
    /** messenger://join/{server}/{token} */
    const val INVITE_CROSS_SERVER_PREFIX = "messenger://join/{server}/"
    /** messenger://invite/{server}/{token} */
    const val INVITE_CROSS_SERVER_LEGACY_PREFIX = "messenger://invite/{server}/"
}
