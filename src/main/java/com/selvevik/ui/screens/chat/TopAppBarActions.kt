package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * Top bar actions for the group-info screen: an overflow icon that toggles a locally remembered
 * dropdown.
 */
internal class TopAppBarActions(
    private val viewModel: GroupInfoViewModel,
    private val showRenameDialog: MutableState<Boolean>,
    private val showDescriptionDialog: MutableState<Boolean>,
    private val showAddMembers: MutableState<Boolean>,
    private val showLeaveConfirm: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // Nothing changed since the last composition, so the content can be skipped
        if ((changed and 0x51 == 0x10) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-250261309, changed, -1, "com.selvevik.ui.screens.chat.GroupInfoScreen.<anonymous>.<anonymous> (GroupInfoScreen.kt:258)")
            }
            composer.startReplaceGroup(-1571920836)
            // The menu's open flag is remembered here rather than hoisted. It resets to closed if
            // this content leaves composition.
            val rememberedMenuOpen = composer.rememberedValue()
            val menuOpen = if (rememberedMenuOpen == Composer.Companion.Empty) {
                mutableStateOf(false).also {
                    composer.updateRememberedValue(it)
                }
            } else {
                rememberedMenuOpen as MutableState<Boolean>
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1571918419)
            // The open and dismiss lambdas are cached once, since the state object they capture
            // never changes identity.
            var openMenu = composer.rememberedValue()
            if (openMenu == Composer.Companion.Empty) {
                openMenu = { menuOpen.value = true }
                composer.updateRememberedValue(openMenu)
            }
            composer.endReplaceGroup()
            IconButton(openMenu as () -> Unit, null, false, null, null, `ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_13$app_release`(), composer, 196614, 30)
            // Reading the value here subscribes this scope, so opening or closing recomposes the
            // dropdown.
            val expanded = menuOpen.value
            composer.startReplaceGroup(-1571911282)
            var dismissMenu = composer.rememberedValue()
            if (dismissMenu == Composer.Companion.Empty) {
                dismissMenu = { menuOpen.value = false }
                composer.updateRememberedValue(dismissMenu)
            }
            composer.endReplaceGroup()
            // The menu content receives the same menuOpen holder, so its items can close the menu
            // themselves.
            AndroidMenu_androidKt.DropdownMenu_IlH_yew(expanded, dismissMenu as () -> Unit, null, 0L, null, null, null, 0L, 0.0f, 0.0f, null, rememberComposableLambda(-471846744, true, DropdownMenuContent(viewModel, menuOpen, showRenameDialog, showDescriptionDialog, showAddMembers, showLeaveConfirm, showDeleteConfirm), composer, 54), composer, 48, 48, 2044)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
