package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// Each mesh method calls into the native library while holding a usage count on the object,
// and releases it afterwards.
open class MessengerApi(
    private val callCounter: AtomicLong,
    private val pointer: Pointer,
    private val cleanable: UniffiCleaner.Cleanable,
) : Disposable, AutoCloseable, MessengerApiInterface {

    /**
     * Bootstrap lowers the keystore and lifts the returned buffer into a DeviceCertInfo; a native
     * error status is rethrown as MessengerException by ErrorHandler rather than lifted.
     */
    @Throws(MessengerException::class)
    override fun meshBootstrapDevice(keystore: DeviceKeystore): DeviceCertInfo =
        callWithPointer {
            // The lift in the trailing let runs only after this call returns successfully, so a
            // failed status never reaches FfiConverterTypeDeviceCertInfo.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_bootstrap_device(
                    it,
                    FfiConverterTypeDeviceKeystore.lower(keystore),
                    _status,
                )
            }
        }
            .let { FfiConverterTypeDeviceCertInfo.lift(it) }

    @Throws(MessengerException::class)
    override fun meshDrainInbox(): List<IncomingMeshMessage> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_drain_inbox(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterSequenceTypeIncomingMeshMessage.lift(it) }

    /**
     * Each returned list element is a separate ByteArray lifted from one native sequence buffer.
     */
    override fun meshDrainTunnelInbox(): List<ByteArray> =
        callWithPointer {
            // This call passes no error handler, so a native error status cannot surface as
            // MessengerException here, unlike meshDrainInbox.
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_drain_tunnel_inbox(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterSequenceByteArray.lift(it) }

    /**
     * Returns an unsigned 64-bit count; values above Long.MAX_VALUE stay representable as ULong.
     */
    @Throws(MessengerException::class)
    override fun meshForwardPendingTetherMeta(): kotlin.ULong =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_forward_pending_tether_meta(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterULong.lift(it) }

    /**
     * The count is lifted as an unsigned 32-bit value, so it is never negative on the Kotlin side.
     */
    override fun meshGc(): UInt =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_gc(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterUInt.lift(it) }

    @Throws(MessengerException::class)
    override fun meshMyDeviceId(): ByteArray =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_my_device_id(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterByteArray.lift(it) }

    /**
     * Both byte arrays are lowered before the native call, while the usage count from
     * callWithPointer is held; no result is lifted.
     */
    override fun meshOnPayloadReceived(fromDeviceId: ByteArray, bytes: ByteArray) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_payload_received(
                    it,
                    FfiConverterByteArray.lower(fromDeviceId),
                    FfiConverterByteArray.lower(bytes),
                    _status,
                )
            }
        }

    /**
     * Same pattern as meshOnPeerLost: one device id lowered, nothing returned, no
     * MessengerException declared.
     */
    override fun meshOnPeerDiscovered(deviceId: ByteArray) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_peer_discovered(
                    it,
                    FfiConverterByteArray.lower(deviceId),
                    _status,
                )
            }
        }

    override fun meshOnPeerLost(deviceId: ByteArray) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_peer_lost(
                    it,
                    FfiConverterByteArray.lower(deviceId),
                    _status,
                )
            }
        }

    /**
     * Outbox length comes back as ULong; read it before meshReplayOutbox if a before and after
     * count is needed.
     */
    @Throws(MessengerException::class)
    override fun meshOutboxLen(): kotlin.ULong =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_outbox_len(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterULong.lift(it) }

    /**
     * Tunnel update bytes are passed through unchanged; rejection is reported only through
     * MessengerException.
     */
    @Throws(MessengerException::class)
    override fun meshRelayTunnelUpdate(updateBytes: ByteArray) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_relay_tunnel_update(
                    it,
                    FfiConverterByteArray.lower(updateBytes),
                    _status,
                )
            }
        }

    @Throws(MessengerException::class)
    override fun meshReplayOutbox(): kotlin.ULong =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_replay_outbox(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterULong.lift(it) }

    /**
     * ttlSecs is unsigned, so a negative TTL cannot be passed; zero is lowered as given.
     */
    @Throws(MessengerException::class)
    override fun meshRequestTether(forwarderDeviceId: ByteArray, ttlSecs: UInt) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_request_tether(
                    it,
                    FfiConverterByteArray.lower(forwarderDeviceId),
                    FfiConverterUInt.lower(ttlSecs),
                    _status,
                )
            }
        }

    /**
     * chatId is lowered as a signed 64-bit Long while text goes through the String converter; the
     * result is lifted into EnvelopeSendInfo.
     */
    @Throws(MessengerException::class)
    override fun meshSendText(chatId: Long, text: String): EnvelopeSendInfo =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_send_text(
                    it,
                    FfiConverterLong.lower(chatId),
                    FfiConverterString.lower(text),
                    _status,
                )
            }
        }
            .let { FfiConverterTypeEnvelopeSendInfo.lift(it) }

    /**
     * The Boolean is lowered by FfiConverterBoolean; this setter declares no MessengerException.
     */
    override fun meshSetHasInternet(hasInternet: Boolean) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_set_has_internet(
                    it,
                    FfiConverterBoolean.lower(hasInternet),
                    _status,
                )
            }
        }
}
