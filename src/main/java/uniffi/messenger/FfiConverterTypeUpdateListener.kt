/*
 * Converts UpdateListener callback objects, inheriting all behaviour from the base class.
 */
package uniffi.messenger

public object FfiConverterTypeUpdateListener: FfiConverterCallbackInterface<UpdateListener>()
