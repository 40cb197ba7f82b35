/*
 * Asks the session API to donate one file on the IO dispatcher, logging and swallowing any
 * exception so the caller never sees a failure.
 */
package com.selvevik.data.account

import com.selvevik.util.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DonateFileTask(
    private val fileId: String,
    private val session: AccountSession,
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                session.api.tryDonateFile(fileId)
            }
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "tryDonateFile($fileId) failed: ${e.message}")
        }
    }
}
