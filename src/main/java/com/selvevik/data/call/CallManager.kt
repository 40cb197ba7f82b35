package com.selvevik.data.call

/** Convert a [ByteArray] to a list of [UByte]. */
internal fun ByteArray.toUByteList(): List<UByte> = map { it.toUByte() }
