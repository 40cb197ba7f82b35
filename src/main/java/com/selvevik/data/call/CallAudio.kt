package com.selvevik.data.call

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.selvevik.util.AppLogger

/**
 * Audio routing for a call: communication mode while the call lasts, and the output route (earpiece, speaker,
 * wired headset or Bluetooth). [enter] keeps the mode it replaced and [exit] puts it back.
 */
class CallAudio(context: Context) {
    enum class Route { EARPIECE, SPEAKER, WIRED_HEADSET, BLUETOOTH }

    private val am = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var savedMode: Int? = null

    fun enter() {
        // A second enter (outgoing, then active) keeps the mode saved by the first.
        if (savedMode == null) savedMode = am.mode
        am.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    fun exit() {
        val mode = savedMode ?: return
        savedMode = null
        setSpeakerphoneOn(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) am.clearCommunicationDevice()
        am.mode = mode
    }

    fun setSpeakerphoneOn(on: Boolean) {
        if (on) setRoute(Route.SPEAKER)
        else if (currentRoute() == Route.SPEAKER) setRoute(availableRoutes().firstOrNull { it != Route.SPEAKER } ?: Route.EARPIECE)
    }

    fun availableRoutes(): List<Route> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return listOf(Route.EARPIECE, Route.SPEAKER)
        // Headsets and Bluetooth first, so turning the speaker off returns to them rather than to the earpiece.
        return am.availableCommunicationDevices.mapNotNull { routeOf(it) }.distinct()
            .sortedByDescending { it.ordinal }
            .ifEmpty { listOf(Route.EARPIECE, Route.SPEAKER) }
    }

    fun currentRoute(): Route {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            am.communicationDevice?.let { d -> routeOf(d)?.let { return it } }
        }
        @Suppress("DEPRECATION")
        return if (am.isSpeakerphoneOn) Route.SPEAKER else Route.EARPIECE
    }

    fun setRoute(route: Route) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val device = am.availableCommunicationDevices.firstOrNull { routeOf(it) == route }
            if (device != null && am.setCommunicationDevice(device)) return
        }
        // Older releases, or a route the device list does not show: the speakerphone switch.
        AppLogger.d("CallAudio", "route $route through the speakerphone switch")
        @Suppress("DEPRECATION")
        am.isSpeakerphoneOn = route == Route.SPEAKER
    }

    private fun routeOf(d: AudioDeviceInfo): Route? = when (d.type) {
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> Route.EARPIECE
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> Route.SPEAKER
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET -> Route.WIRED_HEADSET
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> Route.BLUETOOTH
        else -> null
    }
}
