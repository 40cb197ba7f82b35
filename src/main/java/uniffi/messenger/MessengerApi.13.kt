package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

@OptIn(ExperimentalUnsignedTypes::class)
@Suppress("NAME_SHADOWING")
open class MessengerApi : Disposable, AutoCloseable, MessengerApiInterface {

    /**
     * This creates a fresh native object, and this wrapper owns it until destroy() or the cleaner
     * releases it.
     */
    constructor() :
        this(
        UniffiLib.uniffi_messenger_android_native_fn_constructor_messengerapi_new()
    )

    /**
     * The platform value is lowered to a pointer, and this wrapper takes ownership of that
     * pointer.
     */
    constructor(platformPlaceholder: PlatformSeamPlaceholder) :
        this(
        FfiConverterTypePlatformSeamPlaceholder.lower(platformPlaceholder)
    )

    private constructor(pointer: Pointer?) {
        this.pointer = pointer
        // The cleaner releases the native object once this instance becomes unreachable, so a
        // wrapper that is never closed still frees its Rust side.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // This registers a clean action on a null pointer, so a fake object goes through the same
        // lifecycle as a real one without owning native memory.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * The counter starts at 1 to mark the native object as live, and destroy() sets it to 0.
     */
    private val callCounter = AtomicLong(1)

    fun uniffiClonePointer(): Pointer {
        // This throws on an object built with NoPointer, because such an object is not backed by
        // any Rust object.
        return pointer!!
    }

    /**
     * destroy() runs the cleaner at most once: getAndSet(0) makes only the first caller see 1 and
     * release the native object; later calls see 0 and do nothing.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.callCounter.getAndSet(0) == 1L) {
            // it's safe to call cleaner.clean multiple times, but it's pointless to do so.
            cleanable.clean()
        }
    }

    /**
     * close() forwards to destroy(), so use-blocks and explicit disposal share the same run-once
     * release.
     */
    override fun close() {
        this.destroy()
    }

    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackCreate(shortName: kotlin.String, title: kotlin.String, kind: kotlin.String):StickerPackInfo {
            // callWithPointer supplies the native pointer as "it", and the returned buffer is
            // lifted into a StickerPackInfo only after the call succeeds.
            return FfiConverterTypeStickerPackInfo.lift(callWithPointer {
    // A non-success status from the native call is turned into a MessengerException before
    // lifting, so a failed call never returns a partial value.
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_create(it,
        FfiConverterString.lower(shortName),
        FfiConverterString.lower(title),
        FfiConverterString.lower(kind),_status)
}
    })
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackDelete(packId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_delete(it,
        FfiConverterLong.lower(packId),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackGet(packId: kotlin.Long?, shortName: kotlin.String?):StickerPackInfo {
            // Both lookup keys are optional and are lowered as nullable values, so either key can
            // be left null and the native side picks which one to use.
            return FfiConverterTypeStickerPackInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_get(it,
        FfiConverterOptionalLong.lower(packId),
        FfiConverterOptionalString.lower(shortName),_status)
}
    })
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackInstall(packId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_install(it,
        FfiConverterLong.lower(packId),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackRemoveItem(packId: kotlin.Long, itemId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_remove_item(it,
        FfiConverterLong.lower(packId),
        FfiConverterLong.lower(itemId),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackUninstall(packId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_uninstall(it,
        FfiConverterLong.lower(packId),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackUpdateTitle(packId: kotlin.Long, title: kotlin.String)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_update_title(it,
        FfiConverterLong.lower(packId),
        FfiConverterString.lower(title),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersSearch(query: kotlin.String, limit: kotlin.Long?):List<StickerPackInfo> {
            // A null limit is passed as an absent value, so the native side applies its own
            // default limit.
            return FfiConverterSequenceTypeStickerPackInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_search(it,
        FfiConverterString.lower(query),
        FfiConverterOptionalLong.lower(limit),_status)
}
    })
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesDelete(storyId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_delete(it,
        FfiConverterLong.lower(storyId),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesListActive():List<StoryGroupInfo> {
            return FfiConverterSequenceTypeStoryGroupInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_list_active(it,_status)
}
    })
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesMarkViewed(storyId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_mark_viewed(it,
        FfiConverterLong.lower(storyId),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesPost(filePath: kotlin.String, caption: kotlin.String?):kotlin.Long {
            // The returned Long is the identifier the native side produced for the new story.
            return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_post(it,
        FfiConverterString.lower(filePath),
        FfiConverterOptionalString.lower(caption),_status)
}
    })
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesReact(storyId: kotlin.Long, emojiId: kotlin.String, emojiType: kotlin.String)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_react(it,
        FfiConverterLong.lower(storyId),
        FfiConverterString.lower(emojiId),
        FfiConverterString.lower(emojiType),_status)
}
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesReply(storyId: kotlin.Long, text: kotlin.String):kotlin.Long {
            return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_reply(it,
        FfiConverterLong.lower(storyId),
        FfiConverterString.lower(text),_status)
}
    })
    }
    
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun syncChatList():ChatListSyncResult {
            return FfiConverterTypeChatListSyncResult.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_sync_chat_list(it,_status)
}
    })
    }
    

    

    

    

    

    /**
     * Unlike the blocking methods above, this one starts a Rust future and suspends until it
     * completes, so it does not block the calling thread.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun setpinAccessKey(pin: kotlin.String, accessKey: kotlin.String)
        = uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_setpin_access_key(
                thisPtr,
                
                FfiConverterString.lower(pin),
                FfiConverterString.lower(accessKey),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_messenger_android_native_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_messenger_android_native_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_messenger_android_native_rust_future_free_void(future) },
        // lift function
        { Unit },
        
        // Error FFI converter
        MessengerException.ErrorHandler,
    )
    

    
    
}
