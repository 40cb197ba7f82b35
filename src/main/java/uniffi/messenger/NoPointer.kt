package uniffi.messenger

/**
 * @suppress
 */
public object NoPointer
