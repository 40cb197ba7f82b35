/*
 * Exercises the Kotlin bindings against the native library loaded on the JVM: library load,
 * phone-code sign-in, and delivery of a message between two accounts. Each test uses its own
 * server URL and opens MessengerApi instances on their own database files under the temporary
 * folder, so tests share no accounts or stores. Sign-in codes come from a test hook in the same
 * native library. The hook is loaded separately through JNA and called with strings lowered to
 * RustBuffers and lifted back. This lets signIn finish the two-step send-code, verify-code flow
 * that the message test builds on.
 */
package uniffi.messenger

import com.sun.jna.Library
import com.sun.jna.Native
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Kotlin bindings against the native-core stand-in; each test has its own server URL. Run in
 * the app tests' sandbox: the core keeps the listener vtable of the class loader that registered last.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessengerBindingsTest {
    /** The stand-in's test hook: the last sign-in code sent to a phone, raw UTF-8 in and out. */
    private interface StubHook : Library {
        /**
         * JNA binds this method by its name, so the name must match the exported symbol exactly.
         * Both arguments and the result pass by value as RustBuffers.
         */
        fun messenger_stub_last_code(serverUrl: RustBuffer.ByValue, phone: RustBuffer.ByValue): RustBuffer.ByValue
    }

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Each name gets its own database file, so two accounts in one test keep separate local
     * stores.
     */
    private fun api(server: String, name: String) = MessengerApi(server, File(tmp.root, "$name.db").path)

    private fun lastCode(server: String, phone: String): String {
        // The library is loaded again on each call. JNA maps the interface onto the already-loaded
        // native symbols.
        val hook = Native.load("messenger_android_native", StubHook::class.java)
        return FfiConverterString.lift(
            hook.messenger_stub_last_code(FfiConverterString.lower(server), FfiConverterString.lower(phone)),
        )
    }

    /** Signs in with the code the stand-in sent and returns the user id. */
    private fun signIn(api: MessengerApi, server: String, phone: String): Long {
        val sent = api.authSendCode(phone, emptyList())
        // Verification needs the code reported by the hook plus the hash from authSendCode. A null
        // hash or a null userId makes the !! throw, failing the test.
        val result = api.authVerifyCode(phone, lastCode(server, phone), sent.phoneCodeHash!!, "JVM test", "linux", null, null)
        assertTrue(result.success)
        assertNotNull(result.accessToken)
        return result.userId!!
    }

    @Test
    fun libraryLoadsAndPassesTheLoadTimeChecks() {
        assertNotNull(UniffiLib.INSTANCE)
        // A fresh database has no cached chats, so the list must be empty. use closes the API
        // afterwards.
        api("wss://load.bindings.test/ws", "load").use { assertTrue(it.getChatsCached(10).isEmpty()) }
    }

    @Test
    fun signInAcceptsOnlyTheCodeThatWasSent() {
        val server = "wss://auth.bindings.test/ws"
        api(server, "auth").use { api ->
            val phone = "+4791000001"
            val sent = api.authSendCode(phone, emptyList())
            assertTrue(sent.success)
            val code = lastCode(server, phone)
            // The code is checked for length only; its digits are not.
            assertEquals(6, code.length)
            // The wrong code is picked so that it always differs from the sent one. For example,
            // if 000000 was sent, 000001 is tried; otherwise 000000 is tried.
            val wrong = if (code == "000000") "000001" else "000000"
            // A rejected code must throw MessengerException.Auth rather than return success =
            // false.
            assertThrows(MessengerException.Auth::class.java) {
                api.authVerifyCode(phone, wrong, sent.phoneCodeHash!!, null, null, null, null)
            }
            // The right code must still be accepted after a failed attempt with the same hash.
            val ok = api.authVerifyCode(phone, code, sent.phoneCodeHash!!, null, null, null, null)
            assertTrue(ok.success)
            assertNotNull(ok.userId)
        }
    }

    @Test
    fun aSentMessageReachesTheOtherAccountsListenerAndHistory() {
        val server = "wss://chat.bindings.test/ws"
        api(server, "alice").use { alice ->
            api(server, "bob").use { bob ->
                signIn(alice, server, "+4791000002")
                val bobId = signIn(bob, server, "+4791000003")
                // The listener adds to this queue while the test thread polls it, so it has to be
                // a thread-safe blocking queue.
                val events = LinkedBlockingQueue<UpdateEvent>()
                bob.setListener(object : UpdateListener {
                    override fun onUpdate(event: UpdateEvent) {
                        events.add(event)
                    }
                })
                // The listener is set before startListening, so no update after this point goes
                // unseen.
                bob.startListening()

                val chatId = alice.createChat("private", null, listOf(bobId))
                val msgId = alice.sendTextMessage(chatId, "hello bob", null)

                var event: UpdateEvent?
                do {
                    // Other event types are skipped. Each poll waits up to 5 s, and a timeout
                    // leaves event null, which the next assertion reports.
                    event = events.poll(5, TimeUnit.SECONDS)
                } while (event != null && event.eventType != "message_new")
                assertNotNull("no message_new event", event)
                assertEquals(chatId, event!!.chatId)
                assertEquals("hello bob", event.content)
                // The message must also appear in Bob's stored history under the id that
                // sendTextMessage returned.
                val history = bob.getMessages(chatId, 50)
                assertTrue(history.any { it.id == msgId && it.textContent == "hello bob" })
            }
        }
    }
}
