package com.selvevik.data.call

/**
 * Желаемое состояние медиа-треков звонка (намерение пользователя).
 */
data class CallToggles(
    val micMuted: Boolean = false,
    val cameraOn: Boolean = false,
    val speakerOn: Boolean = false,
)
