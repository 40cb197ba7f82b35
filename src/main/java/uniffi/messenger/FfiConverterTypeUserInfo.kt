/*
 * Converts UserInfo records to and from a buffer by chaining per-field converters in one fixed
 * sequence shared by read, allocationSize and write. The required fields (id, first name, both
 * visibility strings and the two flags) use plain converters and the rest use optional ones. So
 * only the optional fields can come back null.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeUserInfo: FfiConverterRustBuffer<UserInfo> {
    /**
     * The two visibility strings sit among optional fields. Picking the wrong converter for any
     * position here would throw off every field read after it.
     */
    override fun read(buf: ByteBuffer): UserInfo {
        return UserInfo(
            id = FfiConverterLong.read(buf),
            firstName = FfiConverterString.read(buf),
            lastName = FfiConverterOptionalString.read(buf),
            username = FfiConverterOptionalString.read(buf),
            phone = FfiConverterOptionalString.read(buf),
            bio = FfiConverterOptionalString.read(buf),
            birthday = FfiConverterOptionalString.read(buf),
            birthdayVisibility = FfiConverterString.read(buf),
            primaryAvatarId = FfiConverterOptionalString.read(buf),
            primaryAvatarStripped = FfiConverterOptionalByteArray.read(buf),
            status = FfiConverterOptionalString.read(buf),
            lastSeen = FfiConverterOptionalLong.read(buf),
            lastSeenVisibility = FfiConverterString.read(buf),
            isAdmin = FfiConverterBoolean.read(buf),
            isOwner = FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Adds each field's encoded size in write's order. The optional byte array is sized by its own
     * converter, so its share depends on how many bytes are stored.
     */
    override fun allocationSize(value: UserInfo) = (
            FfiConverterLong.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.firstName) +
            FfiConverterOptionalString.allocationSize(value.lastName) +
            FfiConverterOptionalString.allocationSize(value.username) +
            FfiConverterOptionalString.allocationSize(value.phone) +
            FfiConverterOptionalString.allocationSize(value.bio) +
            FfiConverterOptionalString.allocationSize(value.birthday) +
            FfiConverterString.allocationSize(value.birthdayVisibility) +
            FfiConverterOptionalString.allocationSize(value.primaryAvatarId) +
            FfiConverterOptionalByteArray.allocationSize(value.primaryAvatarStripped) +
            FfiConverterOptionalString.allocationSize(value.status) +
            FfiConverterOptionalLong.allocationSize(value.lastSeen) +
            FfiConverterString.allocationSize(value.lastSeenVisibility) +
            FfiConverterBoolean.allocationSize(value.isAdmin) +
            FfiConverterBoolean.allocationSize(value.isOwner)
    )

    override fun write(value: UserInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.firstName, buf)
        FfiConverterOptionalString.write(value.lastName, buf)
        FfiConverterOptionalString.write(value.username, buf)
        FfiConverterOptionalString.write(value.phone, buf)
        FfiConverterOptionalString.write(value.bio, buf)
        FfiConverterOptionalString.write(value.birthday, buf)
        // Not optional, so a null visibility cannot be stored here, unlike the fields around it.
        FfiConverterString.write(value.birthdayVisibility, buf)
        FfiConverterOptionalString.write(value.primaryAvatarId, buf)
        FfiConverterOptionalByteArray.write(value.primaryAvatarStripped, buf)
        FfiConverterOptionalString.write(value.status, buf)
        FfiConverterOptionalLong.write(value.lastSeen, buf)
        FfiConverterString.write(value.lastSeenVisibility, buf)
        // The two booleans end the record. read takes isAdmin before isOwner, so swapping these
        // two lines would silently exchange the flags.
        FfiConverterBoolean.write(value.isAdmin, buf)
        FfiConverterBoolean.write(value.isOwner, buf)
    }
}
