package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Content of the group-info overflow menu. Which items appear depends only on canAdmin and
 * isOwner, and every item closes the menu before it raises its own dialog flag.
 */
internal class DropdownMenuContent(
    private val viewModel: GroupInfoViewModel,
    private val menuOpen: MutableState<Boolean>,
    private val showRenameDialog: MutableState<Boolean>,
    private val showDescriptionDialog: MutableState<Boolean>,
    private val showAddMembers: MutableState<Boolean>,
    private val showLeaveConfirm: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Nothing changed since the last composition, so the content can be skipped
        if ((changed and 0x51 == 0x10) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-471846744, changed, -1, "com.selvevik.ui.screens.chat.GroupInfoScreen.<anonymous>.<anonymous>.<anonymous> (GroupInfoScreen.kt:263)")
            }
            // This group wraps the admin-only block, so toggling canAdmin swaps the whole block as
            // one unit without shifting the remembered slots that follow it.
            composer.startReplaceGroup(-200937772)
            if (viewModel.canAdmin) {
                composer.startReplaceGroup(-200932570)
                // Each click lambda is created once and cached in the slot table. It only captures
                // MutableState holders, so reading the current value at click time needs no
                // re-creation.
                var onRenameClick = composer.rememberedValue()
                if (onRenameClick == Composer.Companion.Empty) {
                    onRenameClick = {
                        menuOpen.value = false
                        showRenameDialog.value = true
                    }
                    composer.updateRememberedValue(onRenameClick)
                }
                composer.endReplaceGroup()
                AndroidMenu_androidKt.DropdownMenuItem(`ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_14$app_release`(), onRenameClick as () -> Unit, null, `ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_15$app_release`(), null, false, null, null, null, composer, 3126, 500)
                composer.startReplaceGroup(-200921237)
                var onDescriptionClick = composer.rememberedValue()
                if (onDescriptionClick == Composer.Companion.Empty) {
                    onDescriptionClick = {
                        menuOpen.value = false
                        showDescriptionDialog.value = true
                    }
                    composer.updateRememberedValue(onDescriptionClick)
                }
                composer.endReplaceGroup()
                AndroidMenu_androidKt.DropdownMenuItem(`ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_16$app_release`(), onDescriptionClick as () -> Unit, null, `ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_17$app_release`(), null, false, null, null, null, composer, 3126, 500)
                composer.startReplaceGroup(-200909756)
                var onAddMembersClick = composer.rememberedValue()
                if (onAddMembersClick == Composer.Companion.Empty) {
                    onAddMembersClick = {
                        menuOpen.value = false
                        showAddMembers.value = true
                    }
                    composer.updateRememberedValue(onAddMembersClick)
                }
                composer.endReplaceGroup()
                AndroidMenu_androidKt.DropdownMenuItem(`ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_18$app_release`(), onAddMembersClick as () -> Unit, null, `ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_19$app_release`(), null, false, null, null, null, composer, 3126, 500)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-200901794)
            // Non-owners may leave. Owners instead get delete below, so exactly one of leave or
            // delete is always shown.
            if (!viewModel.isOwner) {
                composer.startReplaceGroup(-200894554)
                var onLeaveClick = composer.rememberedValue()
                if (onLeaveClick == Composer.Companion.Empty) {
                    onLeaveClick = {
                        menuOpen.value = false
                        showLeaveConfirm.value = true
                    }
                    composer.updateRememberedValue(onLeaveClick)
                }
                composer.endReplaceGroup()
                AndroidMenu_androidKt.DropdownMenuItem(`ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_20$app_release`(), onLeaveClick as () -> Unit, null, `ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_21$app_release`(), null, false, null, null, null, composer, 3126, 500)
            }
            composer.endReplaceGroup()
            // This item has no outer replace group of its own. Its position is still fixed because
            // it comes after the closed leave group.
            if (viewModel.isOwner) {
                composer.startReplaceGroup(-200874137)
                var onDeleteClick = composer.rememberedValue()
                if (onDeleteClick == Composer.Companion.Empty) {
                    onDeleteClick = {
                        menuOpen.value = false
                        showDeleteConfirm.value = true
                    }
                    composer.updateRememberedValue(onDeleteClick)
                }
                composer.endReplaceGroup()
                AndroidMenu_androidKt.DropdownMenuItem(`ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_22$app_release`(), onDeleteClick as () -> Unit, null, `ComposableSingletons$GroupInfoScreenKt`.INSTANCE.`getLambda_23$app_release`(), null, false, null, null, null, composer, 3126, 500)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
