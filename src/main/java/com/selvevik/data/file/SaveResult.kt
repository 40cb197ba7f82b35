package com.selvevik.data.file

import android.net.Uri
import com.selvevik.R
import com.selvevik.util.Strings

/**
 * Result envelope for saving a media asset.
 */
sealed class SaveResult {
    data class Ok(
        /** Content uri of the saved asset. */
        val uri: Uri,
        /** Display name of the saved asset. */
        val displayName: String,
        /** Which collection bucket the asset lives under. */
        val collection: Bucket,
    ) : SaveResult()

    data class Failed(val reason: String) : SaveResult()

    enum class Bucket(val label: String) {
        /**
         * Labels are looked up once, when the enum is first initialised; IMAGES and VIDEO share
         * the same string.
         */
        IMAGES(Strings.get(R.string.gallery_3)),
        VIDEO(Strings.get(R.string.gallery_3)),
        AUDIO(Strings.get(R.string.music_2)),
        FILES(Strings.get(R.string.downloads));
    }
}
