/*
 * Asks the active session's API for platform updates on the IO dispatcher. It returns an empty
 * list when no session is active or when any exception is thrown.
 */
package com.selvevik.data.repository

import com.selvevik.util.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import uniffi.messenger.InstalledVersion
import uniffi.messenger.PlatformUpdate

suspend fun MessengerRepository.updatesCheck(
    installed: Map<String, String>,
    ifNoneMatch: Map<String, String>,
): List<PlatformUpdate> = withContext(Dispatchers.IO) {
    try {
        val installedVersions = installed.map { (pkg, code) -> InstalledVersion(pkg, code) }
        // The ETags reuse the InstalledVersion pair type, keyed by package.
        val etags = ifNoneMatch.map { (pkg, etag) -> InstalledVersion(pkg, etag) }
        activeSession()?.api?.updatesCheck(installedVersions, etags) ?: emptyList()
    } catch (e: Exception) {
        AppLogger.e("Repository", "updatesCheck failed: ${e.message}")
        emptyList()
    }
}
