package com.selvevik.data.mesh

private val HEX_CHARS_BLE = "0123456789abcdef".toCharArray()

private fun ByteArray.toHex(): String {
    val sb = StringBuilder(size * 2)
    for (b in this) {
        // Masking with 0xFF turns a signed byte such as -1 into 255, which gives "ff" rather than
        // a negative index.
        val v = b.toInt() and 0xFF
        sb.append(HEX_CHARS_BLE[v ushr 4])
        sb.append(HEX_CHARS_BLE[v and 0x0F])
    }
    return sb.toString()
}

/** Decodifica 64 cifre esadecimali in 32 byte; null se la stringa non è valida. */
private fun String.hexToBytes(): ByteArray? {
    if (length != 64) return null
    val out = ByteArray(32)
    for (i in 0 until 32) {
        val hi = Character.digit(this[i * 2], 16)
        val lo = Character.digit(this[i * 2 + 1], 16)
        if (hi < 0 || lo < 0) return null
        // Character.digit accepts upper and lower case. For example, "aB" gives 0xAB.
        out[i] = ((hi shl 4) or lo).toByte()
    }
    return out
}
