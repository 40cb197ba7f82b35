package uniffi.messenger

// ── Callback interface conversions ──────────────────────────────────────────

public object FfiConverterTypeDeviceKeystore : FfiConverterCallbackInterface<DeviceKeystore>()
