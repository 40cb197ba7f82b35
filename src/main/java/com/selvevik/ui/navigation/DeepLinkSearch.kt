package com.selvevik.ui.navigation

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Singleton holding a pending deep-link search query until a screen consumes it.
 */
object DeepLinkSearch {
    /**
     * Holds a query until a screen reads it; null means nothing is waiting, so the reader should
     * reset it to null after use.
     */
    val pending = MutableStateFlow<String?>(null)

    /**
     * Pending @username from a mention deep link, or null when none is waiting.
     */
    val pendingMention = MutableStateFlow<String?>(null)
}
