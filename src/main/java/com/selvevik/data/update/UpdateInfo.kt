/*
 * Version and build date of a published release, carried by OptionalUpdate and MandatoryUpdate
 * results and returned by fetchServerInfo.
 */
package com.selvevik.data.update

data class UpdateInfo(val version: String, val buildDate: String)
