/*
 * Builds the chat top-bar title as a composable whose inputs are mostly Compose State holders read
 * inside invoke, so changes to chat info, presence, typing activity or member names recompose the
 * row. invoke first works out whether the chat is the saved-messages chat, uses that to choose the
 * row's click target, then draws avatar and title, and finally picks one optional second line.
 * That line is the activity label if there is one, otherwise peer presence for chats with a peer,
 * otherwise group counts.
 */
package com.selvevik.ui.screens.chat

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.components.SavedMessagesAvatar
import com.selvevik.util.isSavedMessages
import uniffi.messenger.ChatInfo

/**
 * Content of the chat title row in [ChatScreen]: avatar, chat title and a second line with the
 * current chat activity or presence. Tapping the row opens the peer profile for 1:1 chats or the
 * group info for group chats; the saved-messages chat is not clickable.
 */
internal class ChatTitleRowContent(
    private val onPeerProfile: ((Long) -> Unit)?,
    private val onGroupInfo: ((Long) -> Unit)?,
    private val chatId: Long,
    private val chatState: State<ChatInfo?>,
    private val currentUserIdState: State<Long?>,
    private val chatTitle: String,
    private val peerAvatarUriState: State<Uri?>,
    private val chatActionsState: State<Map<Long, ChatActionState>>,
    private val isPrivateChatState: State<Boolean>,
    private val memberNamesState: State<Map<Long, String>>,
    private val peerPresenceState: State<UserPresenceInfo?>,
    private val groupPresenceState: State<Pair<Long, Long>?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The chat may still be null, for example before it loads, so the title and avatar fall
        // back to the constructor's chatTitle.
        val chat = chatState.value
        val peerUserId = chat?.peerUserId
        // Comparing with true turns a null chat into false, so an unloaded chat is treated as a
        // normal chat.
        val isSavedMessages =
            chat?.isSavedMessages(currentUserIdState.value) == true

        // The order of the when branches matters: the saved-messages check comes first, so that
        // chat stays unclickable even if it has a peerUserId or a callback is supplied.
        Row(
            modifier =
                Modifier
                    .then(
                        when {
                            isSavedMessages -> Modifier
                            // peerUserId is a local val, so the lambda can smart-cast it to Long.
                            // onPeerProfile is a private val, so it can be invoked after the null
                            // check.
                            peerUserId != null && onPeerProfile != null ->
                                Modifier.clickable { onPeerProfile(peerUserId) }
                            // Only the exact chatType string "group" opens group info; any other
                            // chat without a peer gets no click modifier.
                            chat?.chatType == "group" && onGroupInfo != null ->
                                Modifier.clickable { onGroupInfo(chatId) }
                            else -> Modifier
                        },
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Contact Avatar
            if (isSavedMessages) {
                // Both avatar branches use 36.dp, so the row height does not change when the chat
                // turns out to be saved messages.
                SavedMessagesAvatar(size = 36.dp)
            } else {
                Avatar(
                    name = chat?.title ?: chatTitle,
                    size = 36.dp,
                    remoteUri = peerAvatarUriState.value,
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column {
                Text(
                    text =
                        if (isSavedMessages) {
                            // Saved messages always shows the favorites string instead of the
                            // chat's own title.
                            stringResource(R.string.favorites)
                        } else {
                            chat?.title
                                ?: chatTitle
                        },
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    lineHeight = 18.sp,
                    style =
                        LocalTextStyle.current
                            .copy(
                                platformStyle = PlatformTextStyle(includeFontPadding = false),
                            ),
                )

                // Activity or presence second line
                val actionLabel =
                    formatChatActionLabel(
                        chatActions = chatActionsState.value,
                        isPrivate = isPrivateChatState.value,
                        userNames = memberNamesState.value,
                    )
                // The second line has a set precedence: a non-null action label wins. For example,
                // a peer who is typing while online shows the typing label rather than the online
                // status.
                val presenceText =
                    if (actionLabel != null) {
                        actionLabel
                    } else if (chat?.peerUserId != null) {
                        // For 1:1 chats: show online status
                        formatPresenceText(
                            peerPresenceState.value?.isOnline,
                            peerPresenceState.value?.lastSeen,
                        )
                    } else if (groupPresenceState.value != null) {
                        // For group chats: show participant/online counts
                        val (total, online) = groupPresenceState.value!!
                        // The format receives online first, then total; a pair (total = 12, online
                        // = 3) is passed as 3, 12.
                        stringResource(R.string.fmt_87e8d5, online, total)
                    } else {
                        // A null value means no second line is drawn, leaving the title alone and
                        // vertically centred.
                        null
                    }
                if (presenceText != null) {
                    Text(
                        text = presenceText,
                        fontSize = 12.sp,
                        color =
                            MaterialTheme.colorScheme.onPrimary.copy(
                                alpha =
                                    if (actionLabel != null ||
                                        peerPresenceState.value?.isOnline == true
                                    ) {
                                        // Activity labels and an online peer get the stronger 0.9
                                        // alpha.
                                        0.9f
                                    } else {
                                        // Everything else, such as last-seen text or group counts
                                        // without an online peer, is dimmed to 0.7.
                                        0.7f
                                    },
                            ),
                        lineHeight = 14.sp,
                        style =
                            LocalTextStyle.current
                                .copy(
                                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                                ),
                    )
                }
            }
        }
    }
}
