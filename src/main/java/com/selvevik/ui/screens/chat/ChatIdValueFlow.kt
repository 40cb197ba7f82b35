package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Projects a `Map<chatId, Long>` flow down to this screen's own value.
 */
internal fun ChatViewModel.chatIdValueFlow(source: Flow<Map<Long, Long?>>): Flow<Long?> =
    source.map { it[chatId] }
