/*
 * Converts MeshTransport callback implementations with the generic callback-interface converter
 * and adds no members of its own.
 */
package uniffi.messenger

public object FfiConverterTypeMeshTransport: FfiConverterCallbackInterface<MeshTransport>(
)
