/*
 * Pins ServerUrlParser's rules: how a typed address becomes a websocket URL ending in /ws, how the
 * database key is derived, which inputs raise which ServerUrlError, and how displayHostFor shows a
 * server. Strings.install runs before each test because the errors' messages come from string
 * resources.
 */
package com.selvevik.data.server

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selvevik.util.Strings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerUrlParserTest {
    @Before
    fun installStrings() = Strings.install(ApplicationProvider.getApplicationContext())

    @Test
    fun schemeIsInferredFromTheHostUnlessGiven() {
        // Without a scheme, local and private-range hosts get ws and others get wss, so the 172.16
        // address gets ws while 172.32, outside that range, gets wss. A given scheme wins whatever
        // the host: http becomes ws and https becomes wss, and any typed path is replaced by /ws.
        assertEquals("wss://example.com/ws", ServerUrlParser.parse("example.com").url)
        assertEquals("ws://192.168.1.5/ws", ServerUrlParser.parse("192.168.1.5").url)
        assertEquals("ws://localhost:9090/ws", ServerUrlParser.parse("localhost:9090").url)
        assertEquals("ws://172.16.0.1/ws", ServerUrlParser.parse("172.16.0.1").url)
        assertEquals("wss://172.32.0.1/ws", ServerUrlParser.parse("172.32.0.1").url)
        assertEquals("ws://example.com:80/ws", ServerUrlParser.parse("http://example.com:80/some/path").url)
        assertEquals("wss://10.0.0.1/ws", ServerUrlParser.parse("HTTPS://10.0.0.1/").url)
    }

    @Test
    fun dbKeyIsTheLowercasedHostWithThePort() {
        // Surrounding spaces are trimmed and host keeps its typed case, while dbKey lowercases the
        // host and joins the port with an underscore, here 8443; with no port, dbKey is the host
        // alone.
        val url = ServerUrlParser.parse(" wss://Example.com:8443/ws ")
        assertEquals("Example.com", url.host)
        assertEquals(8443, url.port)
        assertEquals("example.com_8443", url.dbKey)
        assertNull(ServerUrlParser.parse("example.com").port)
        assertEquals("example.com", ServerUrlParser.parse("example.com").dbKey)
    }

    @Test
    fun malformedInputRaisesItsErrorWithTheResourceMessage() {
        assertFails(ServerUrlError.Empty, " /// ")
        assertFails(ServerUrlError.BadHost, "ftp://example.com")
        // Both the host and the port are bad here, and the host error is the one raised.
        assertFails(ServerUrlError.BadHost, "bad_host:99999")
        assertFails(ServerUrlError.BadHost, "[fe80::1]:8080")
        assertFails(ServerUrlError.BadPort, "example.com:")
        assertFails(ServerUrlError.BadPort, "example.com:0")
        assertFails(ServerUrlError.BadPort, "example.com:65536")
        // The thrown errors are the same instances as ServerUrlError's members, and their message
        // is the localized resource string.
        assertEquals(Strings.get(com.selvevik.R.string.invalid_port), ServerUrlError.BadPort.message)
    }

    @Test
    fun displayHostKeepsTheTypedCaseAndFallsBackToTheInput() {
        assertEquals("Chat.Example:9090", displayHostFor("wss://Chat.Example:9090/ws"))
        assertEquals("msg.chatserver.example", displayHostFor(DEFAULT_SERVER_HOST))
        assertEquals("ftp://x", displayHostFor("ftp://x"))
    }

    private fun assertFails(expected: ServerUrlError, input: String) {
        try {
            ServerUrlParser.parse(input)
            // fail throws an AssertionError, which the catch below does not take, so an input that
            // parses still fails the test.
            fail("parsed: $input")
        } catch (e: ServerUrlError) {
            // assertSame demands the very instance, and the input doubles as the failure message.
            assertSame(input, expected, e)
        }
    }
}
