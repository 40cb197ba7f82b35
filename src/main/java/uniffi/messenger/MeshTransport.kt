package uniffi.messenger

/**
 * Foreign-implemented transport hooks. The mesh engine doesn't
 * care which transport implements them.
 */
interface MeshTransport {
    
    /**
     * Returns whether the transport accepted the payload for the given device id.
     */
    fun `sendBytes`(`toDeviceId`: kotlin.ByteArray, `payload`: kotlin.ByteArray): kotlin.Boolean
    companion object
}
