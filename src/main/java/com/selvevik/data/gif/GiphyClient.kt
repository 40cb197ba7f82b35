package com.selvevik.data.gif

import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import uniffi.messenger.GifPickerItemInfo

/**
 * Client GIF che passa dal repository.
 *
 * `featured` usa `gifsTrending`, `search` usa `gifsSearch`.
 *
 * Errori → loggati e restituita una lista vuota,
 * così il chiamante mostra uno stato vuoto invece di crashare.
 */
object GiphyClient {

    /**
     * Compile-time constant that is always true, so checks against it are resolved at compile
     * time.
     */
    const val IS_CONFIGURED = true

    data class Gif(
        val id: String,
        val previewUrl: String,
        val mp4Url: String,
        val width: Int,
        val height: Int,
        val durationMs: Int,
    )

    /** Feed trending. */
    suspend fun featured(repository: MessengerRepository, limit: Int = 24): List<Gif> = runCatching {
        /**
         * runCatching also catches CancellationException, so a cancelled load is logged and
         * returns an empty list instead of propagating.
         */
        repository.gifsTrending(limit.toLong()).map { it.toGif() }
    }.onFailure {
        AppLogger.e("Giphy", "featured failed: ${it.message}")
    }.getOrElse { emptyList() }

    /** Ricerca — query vuota = lista vuota, senza chiamare il repository. */
    suspend fun search(repository: MessengerRepository, query: String, limit: Int = 24): List<Gif> {
        // A blank query, including whitespace only, returns an empty list without calling the
        // repository, so the picker can clear results cheaply.
        if (query.isBlank()) return emptyList()
        return runCatching {
            repository.gifsSearch(query, limit.toLong()).map { it.toGif() }
        }.onFailure {
            AppLogger.e("Giphy", "search failed: ${it.message}")
        }.getOrElse { emptyList() }
    }

    /**
     * durationMs is always 0 here. Callers must not rely on it for timing.
     */
    private fun GifPickerItemInfo.toGif(): Gif = Gif(
        id = id,
        previewUrl = previewUrl,
        mp4Url = mp4Url,
        width = width.toInt(),
        height = height.toInt(),
        durationMs = 0, // durata non valorizzata
    )
}
