/*
 * Places a SnackbarHost bound to the given SnackbarHostState, so any snackbar requested through
 * that same state object is displayed at this spot in the layout. When invoked as composable
 * content, it skips itself if the changed flags allow it, and it emits trace events only while
 * tracing is active.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarHostKt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ChatScreen85_2_1_1_3(
    private val snackbarHostState: SnackbarHostState
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0x0000000b) == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1122311168, changed, -1, "com.selvevik.ui.screens.chat.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1239)")
        }
        SnackbarHostKt.SnackbarHost(snackbarHostState, null, null, composer, 6, 6)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
