package com.selvevik.ui.screens.chat

/** Передаёт id в необязательный колбэк открытия профиля собеседника. */
internal class PeerProfileClickAction(
    private val onPeerProfile: ((Long) -> Unit)?,
) : (Long) -> Unit {
    /**
     * If no callback was given, the click does nothing.
     */
    override fun invoke(messageId: Long) {
        onPeerProfile?.invoke(messageId)
    }
}
