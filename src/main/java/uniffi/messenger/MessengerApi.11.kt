package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// Holds the send_* calls that wrap the native messenger API, guarding each call with the object's call counter.
@Suppress("unused")
open class MessengerApi : MessengerApiInterface, Disposable, AutoCloseable  {
    private val pointer: Pointer
    private val cleanable: UniffiCleaner.Cleanable
    /**
     * Starts at 1 and not 0. That 1 stands for the object's own reference, and 0 means the object
     * is already destroyed, so no further calls are allowed.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    // Runs the native call with a fresh status and turns an error status into a MessengerException.
    private inline fun <R> uniffiRustCallWithError(errorConverter: UniffiRustCallStatusErrorHandler<MessengerException>, callback: (UniffiRustCallStatus) -> R): R {
        // A new status for every call, so an error from an earlier call can never leak into this
        // one.
        val status = UniffiRustCallStatus()
        val returnValue = callback(status)
        // The check runs only after the callback returns. On an error status, returnValue is
        // thrown away and the exception is raised in its place.
        uniffiCheckCallStatus(errorConverter, status)
        return returnValue
    }

    // Keeps the native object alive for the duration of the block; the last release cleans it up.
    private inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Compare-and-set loop. If another thread changes the counter between get and
        // compareAndSet, the checks are redone on the new value, so a count of 0 is never raised
        // back to 1.
        do {
            val currentCount = callCounter.get()
            if (currentCount == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment at Long.MAX_VALUE, since the count would wrap to a negative
            // number and the 0 test would stop working.
            if (currentCount == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! callCounter.compareAndSet(currentCount, currentCount + 1L))
        try {
            // The block gets its pointer from uniffiClonePointer on every call, not from the
            // stored field.
            return block(uniffiClonePointer())
        } finally {
            // This runs even when block throws, so a failed call still gives back its count.
            // Whichever caller takes the count to 0 runs the cleanup, and that may be a call that
            // is still in progress.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Throws(MessengerException::class)override fun `sendFileMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `caption`: kotlin.String?): kotlin.Long {
        // The native result is a raw value lifted to kotlin.Long. Every send_* method here except
        // sendReaction returns it this way.
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_file_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterOptionalString.lower(`caption`),
        _status)
}
})
    }
    
    /**
     * A null caption is passed as an empty optional rather than skipped, so the native argument
     * order stays fixed.
     */
    @Throws(MessengerException::class)override fun `sendGifMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `durationMs`: kotlin.Int, `caption`: FormattedText?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_gif_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterInt.lower(`durationMs`),
        FfiConverterOptionalTypeFormattedText.lower(`caption`),
        _status)
}
})
    }
    
    @Throws(MessengerException::class)override fun `sendImageMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `caption`: FormattedText?, `hasSpoiler`: kotlin.Boolean): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_image_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterOptionalTypeFormattedText.lower(`caption`),
        FfiConverterBoolean.lower(`hasSpoiler`),
        _status)
}
})
    }
    
    @Throws(MessengerException::class)override fun `sendLocationMessage`(`chatId`: kotlin.Long, `lat`: kotlin.Double, `lng`: kotlin.Double, `address`: kotlin.String?, `venueTitle`: kotlin.String?, `livePeriodSecs`: kotlin.Int?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_location_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterDouble.lower(`lat`),
        FfiConverterDouble.lower(`lng`),
        FfiConverterOptionalString.lower(`address`),
        FfiConverterOptionalString.lower(`venueTitle`),
        FfiConverterOptionalInt.lower(`livePeriodSecs`),
        _status)
}
})
    }
    
    /**
     * correctOption and explanation are optional and go across as nullable, whatever value
     * allowsMultipleAnswers has. No check between these arguments happens on this side.
     */
    @Throws(MessengerException::class)override fun `sendPollMessage`(`chatId`: kotlin.Long, `question`: kotlin.String, `options`: List<kotlin.String>, `pollType`: kotlin.String, `allowsMultipleAnswers`: kotlin.Boolean, `correctOption`: kotlin.Int?, `explanation`: kotlin.String?, `isPublic`: kotlin.Boolean): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_poll_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`question`),
        FfiConverterSequenceString.lower(`options`),
        FfiConverterString.lower(`pollType`),
        FfiConverterBoolean.lower(`allowsMultipleAnswers`),
        FfiConverterOptionalInt.lower(`correctOption`),
        FfiConverterOptionalString.lower(`explanation`),
        FfiConverterBoolean.lower(`isPublic`),
        _status)
}
})
    }
    
    /**
     * This is an expression body with no lift. The return type is whatever the native call yields
     * through callWithPointer, not a lifted Long.
     */
    @Throws(MessengerException::class)override fun `sendReaction`(`chatId`: kotlin.Long, `msgId`: kotlin.Long, `emojiId`: kotlin.String, `emojiType`: kotlin.String, `remove`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_reaction(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterLong.lower(`msgId`),
        FfiConverterString.lower(`emojiId`),
        FfiConverterString.lower(`emojiType`),
        FfiConverterBoolean.lower(`remove`),
        _status)
}
}
    
    @Throws(MessengerException::class)override fun `sendReplyMessage`(`chatId`: kotlin.Long, `content`: FormattedText, `replyToMessageId`: kotlin.Long): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_reply_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterTypeFormattedText.lower(`content`),
        FfiConverterLong.lower(`replyToMessageId`),
        _status)
}
})
    }
    
    @Throws(MessengerException::class)override fun `sendStickerMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `alt`: kotlin.String?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_sticker_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterOptionalString.lower(`alt`),
        _status)
}
})
    }
    
    /**
     * The three lists are lowered one by one. Nothing here checks that taskTitles,
     * taskDescriptions and priorities have the same length. Entries in taskDescriptions may be
     * null.
     */
    @Throws(MessengerException::class)override fun `sendTaskListMessage`(`chatId`: kotlin.Long, `title`: kotlin.String, `taskTitles`: List<kotlin.String>, `taskDescriptions`: List<kotlin.String?>, `priorities`: List<kotlin.String>): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_task_list_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`title`),
        FfiConverterSequenceString.lower(`taskTitles`),
        FfiConverterSequenceOptionalString.lower(`taskDescriptions`),
        FfiConverterSequenceString.lower(`priorities`),
        _status)
}
})
    }
    
    /**
     * content is always sent, and formattedText may be null. Both reach the native call unchanged.
     */
    @Throws(MessengerException::class)override fun `sendTextMessage`(`chatId`: kotlin.Long, `content`: kotlin.String, `formattedText`: FormattedText?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_text_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`content`),
        FfiConverterOptionalTypeFormattedText.lower(`formattedText`),
        _status)
}
})
    }
    
    /**
     * duration sits before width and height here, while sendGifMessage puts durationMs after them.
     * The argument order must match the native signature exactly.
     */
    @Throws(MessengerException::class)override fun `sendVideoMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `width`: kotlin.Int, `height`: kotlin.Int, `caption`: FormattedText?, `supportsStreaming`: kotlin.Boolean, `hasSpoiler`: kotlin.Boolean): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_video_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`duration`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterOptionalTypeFormattedText.lower(`caption`),
        FfiConverterBoolean.lower(`supportsStreaming`),
        FfiConverterBoolean.lower(`hasSpoiler`),
        _status)
}
})
    }
    
}
