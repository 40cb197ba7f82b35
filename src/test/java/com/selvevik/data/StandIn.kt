/*
 * Signs test users in, and changes server-side state, through hooks exported by the native library
 * loaded with JNA. Strings cross the boundary as RustBuffer values, made and read with the uniffi
 * FfiConverterString lower and lift. Sign-in asks the server for a code through MessengerApi,
 * reads that code back with messenger_stub_last_code, and verifies it. The other hooks act on the
 * state of one server URL: the published Android update, how long a device's sessions have been
 * idle, and the message clock.
 */
package com.selvevik.data

import com.selvevik.data.account.AccountInfo
import com.sun.jna.Library
import com.sun.jna.Native
import java.io.File
import uniffi.messenger.FfiConverterString
import uniffi.messenger.MessengerApi
import uniffi.messenger.RustBuffer

/** Sign-in on the native-core stand-in, with the code read through its test hook. */
object StandIn {
    /**
     * JNA binds each method to the exported native symbol of the same name, so these names must
     * match the library's exports exactly. RustBuffer.ByValue passes the buffer struct by value.
     */
    private interface Hook : Library {
        fun messenger_stub_last_code(serverUrl: RustBuffer.ByValue, phone: RustBuffer.ByValue): RustBuffer.ByValue
        fun messenger_stub_publish_update(serverUrl: RustBuffer.ByValue, version: RustBuffer.ByValue)
        fun messenger_stub_corrupt_update(serverUrl: RustBuffer.ByValue)
        /**
         * A Kotlin Long maps to a 64-bit native integer here, as it does in
         * messenger_stub_set_clock.
         */
        fun messenger_stub_idle_sessions(serverUrl: RustBuffer.ByValue, deviceName: RustBuffer.ByValue, secs: Long)
        fun messenger_stub_set_clock(serverUrl: RustBuffer.ByValue, seconds: Long)
    }

    /**
     * `by lazy` loads the library on the first hook call and then reuses that binding.
     */
    private val hook by lazy { Native.load("messenger_android_native", Hook::class.java) }

    /** The last sign-in code the stand-in sent to [phone] on [serverUrl]. */
    fun lastCode(serverUrl: String, phone: String): String = FfiConverterString.lift(
        hook.messenger_stub_last_code(FfiConverterString.lower(serverUrl), FfiConverterString.lower(phone)),
    )

    /** Signs [phone] in on [serverUrl] and returns the account as the app saves it. */
    fun signIn(serverUrl: String, phone: String, dir: File): AccountInfo =
        MessengerApi(serverUrl, File(dir, "sign-in-$phone.db").path).use { api ->
            val sent = api.authSendCode(phone, emptyList())
            // The code can be read only after authSendCode has made the server send it to this
            // phone.
            val code = lastCode(serverUrl, phone)
            // The phoneCodeHash from the send step ties this verification to that request; !!
            // fails if the server returned none.
            val result = api.authVerifyCode(phone, code, sent.phoneCodeHash!!, null, null, null, null)
            // Verification must yield a user id and an access token; !! throws if either is
            // missing, so a failed sign-in stops the test here.
            AccountInfo(result.userId!!, result.accessToken!!, phone, serverUrl, phone)
        }

    /** Publishes Android build [version] on [serverUrl], as the server's answer to the update calls. */
    fun publishUpdate(serverUrl: String, version: String) =
        hook.messenger_stub_publish_update(FfiConverterString.lower(serverUrl), FfiConverterString.lower(version))

    /** Damages the build published on [serverUrl]: its bytes no longer match its announced sha256. */
    fun corruptUpdate(serverUrl: String) = hook.messenger_stub_corrupt_update(FfiConverterString.lower(serverUrl))

    /** Makes the sessions of device [deviceName] on [serverUrl] idle for the last [secs] seconds. */
    fun idleSessions(serverUrl: String, deviceName: String, secs: Long) =
        hook.messenger_stub_idle_sessions(FfiConverterString.lower(serverUrl), FfiConverterString.lower(deviceName), secs)

    /** Runs the message clock of [serverUrl] [seconds] off real time (messages posted from then on). */
    fun setClock(serverUrl: String, seconds: Long) = hook.messenger_stub_set_clock(FfiConverterString.lower(serverUrl), seconds)

    /**
     * A session of [phone] on [serverUrl] held open outside the app (another person, or another
     * device of the same one), named [firstName] with [username] once signed in.
     */
    fun session(serverUrl: String, phone: String, dir: File, firstName: String, username: String? = null, deviceName: String? = null): MessengerApi {
        // The nanoTime in the file name gives every session its own database, so one phone can
        // hold several sessions in one directory, as another device would.
        val api = MessengerApi(serverUrl, File(dir, "session-$phone-${System.nanoTime()}.db").path)
        val sent = api.authSendCode(phone, emptyList())
        // This is the same code lookup that lastCode does.
        val code = FfiConverterString.lift(
            hook.messenger_stub_last_code(FfiConverterString.lower(serverUrl), FfiConverterString.lower(phone)),
        )
        // The device name given here is the one idleSessions selects sessions by.
        api.authVerifyCode(phone, code, sent.phoneCodeHash!!, deviceName, null, null, null)
        // check throws IllegalStateException if the profile update fails, so a caller never
        // receives a session without its name.
        check(api.updateProfile(firstName, null, username, null, null, "").success)
        // The API is returned still open; closing it is up to the caller.
        return api
    }
}
