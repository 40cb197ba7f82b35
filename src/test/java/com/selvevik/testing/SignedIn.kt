package com.selvevik.testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.server.ServerUrlParser
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import uniffi.messenger.MessengerApi

/**
 * An account signed in on the stand-in before the app starts, as sign-in saves it: the first on a
 * server of the test's own (named after the test method), so the stand-in makes it the server's
 * owner and admin (unless [after] signed in there first). Goes between [FreshInstall] and the activity rule.
 */
class SignedIn(private val phone: String, private val after: String? = null) : TestRule {
    lateinit var url: String
        private set
    var userId = 0L
        private set

    /** Signs [otherPhone] in on the same server (not in the app) and returns its user id. */
    fun other(otherPhone: String): Long = StandIn.signIn(url, otherPhone, dir).userId

    /** Signs [otherPhone] in on the same server and runs [block] with its own core session, as its app would. */
    fun <T> asOther(otherPhone: String, block: (MessengerApi) -> T): T {
        val account = StandIn.signIn(url, otherPhone, dir)
        return MessengerApi(url, File(dir, "other-$otherPhone.db").path).use { api ->
            api.initSession(account.accessToken, null, null, null, null)
            block(api)
        }
    }

    private val dir: File by lazy { Files.createTempDirectory("signed-in").toFile() }

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            url = ServerUrlParser.parse("${description.methodName.lowercase()}.${description.testClass.simpleName.lowercase()}.test").url
            after?.let { StandIn.signIn(url, it, dir) }
            val account = StandIn.signIn(url, phone, dir)
            userId = account.userId
            runBlocking { UserPreferences(ApplicationProvider.getApplicationContext<Context>()).addOrUpdateAccount(account) }
            base.evaluate()
        }
    }
}
