/*
 * Holds everything needed to display one in-app notification, and flattens it to a Parcel and
 * back. writeToParcel and CREATOR.createFromParcel must visit the fields in the same order. Each
 * nullable enum or Int is preceded by an int marker, 1 for present and 0 for null, and enums
 * travel by their constant name. The nested lifetime writes and reads its own section in the
 * middle of the stream.
 */
package com.zennomex.domain.entity.appnotification

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.feature.inappnotifications.domain.entity.NotificationPriority

data class AppNotificationEntity(
    val title: String?,
    val subtitle: String?,
    val type: Type,
    val tapAction: TapAction?,
    val isDismissibleByTap: Boolean,
    val lifetime: AppNotificationLifetime,
    val orderId: String?,
    val content: String?,
    val subtype: String?,
    val source: Source,
    val titleColor: Int?,
    val subtitleColor: Int?,
    val iconTintColor: Int?,
    val backgroundColor: Int,
    val icon: Int?,
    val isSocialAuthSuccessNotification: Boolean,
    val avatarUrl: String?,
    val avatarBadgeIcon: Int?,
    val priority: NotificationPriority,
    val isSubtitleGravityCenter: Boolean = false
) : Parcelable {

    /**
     * True only when both subtype and content equal the hold marker; a mismatch or a null in
     * either field gives false.
     */
    fun isHoldAppNotification() = (subtype == SUBTYPE_HOLD && content == CONTENT_HOLD)

    override fun describeContents() = 0

    /**
     * This write order is the wire format: adding, removing or reordering a write without the
     * matching change in createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(subtitle)
            writeString(type.name)
            // A null tapAction writes a single 0 and no name; OPEN_OPTIONS writes 1 and then
            // "OPEN_OPTIONS".
            tapAction?.let {
                writeInt(1)
                writeString(tapAction.name)
            } ?: writeInt(0)
            writeInt(if (isDismissibleByTap) 1 else 0)
            // The lifetime's own writer fills this slot, and createFromParcel reads it back
            // through AppNotificationLifetime.CREATOR at the same position.
            lifetime.writeToParcel(parcel, 0)
            writeString(orderId)
            writeString(content)
            writeString(subtype)
            writeString(source.name)
            titleColor?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            subtitleColor?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            iconTintColor?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // backgroundColor is non-nullable, so it is written with no presence marker and read
            // back directly.
            writeInt(backgroundColor)
            icon?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeInt(if (isSocialAuthSuccessNotification) 1 else 0)
            writeString(avatarUrl)
            avatarBadgeIcon?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(priority.name)
            writeInt(if (isSubtitleGravityCenter) 1 else 0)
        }
    }

    enum class Type(val value: String) {
        MAIN_SCREEN("main_screen"),
        TOAST("toast"),
        ;

        companion object {
            /**
             * Matches on the lowercase value, not the constant name: "toast" gives TOAST, while
             * "TOAST" or null gives null.
             */
            fun deserialize(type: String?) = values().find { it.value == type }
        }
    }

    enum class Source {
        PUSH,
        API,
        MANUAL
    }

    enum class TapAction {
        OPEN_OPTIONS,
        COMPLETE_APP_UPDATE,
        SELECT_ADVANTAGEOUS_TARIFF,
        OPEN_HOME_ADDING
    }

    companion object {
        const val SUBTYPE_COMFORT_CHEAP = "comfort_cheap"
        /**
         * Private, so callers test for a hold notification through isHoldAppNotification instead
         * of comparing strings.
         */
        private const val SUBTYPE_HOLD = "hold"
        private const val CONTENT_HOLD = "hold"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AppNotificationEntity> {
            // Reads fields in exactly the order writeToParcel wrote them; valueOf throws
            // IllegalArgumentException for a name that matches no constant.
            override fun createFromParcel(parcel: Parcel) = AppNotificationEntity(
                title = parcel.readString(),
                subtitle = parcel.readString(),
                type = Type.valueOf(parcel.readString()),
                tapAction = parcel.readInt().let {
                    if (it != 0) TapAction.valueOf(parcel.readString())
                    else null
                },
                isDismissibleByTap = parcel.readInt() != 0,
                lifetime = AppNotificationLifetime.CREATOR.createFromParcel(parcel),
                orderId = parcel.readString(),
                content = parcel.readString(),
                subtype = parcel.readString(),
                source = Source.valueOf(parcel.readString()),
                titleColor = parcel.readInt().let {
                    // A zero marker means the color was null and no value follows, so the next
                    // read belongs to the next field.
                    if (it != 0) parcel.readInt()
                    else null
                },
                subtitleColor = parcel.readInt().let {
                    if (it != 0) parcel.readInt()
                    else null
                },
                iconTintColor = parcel.readInt().let {
                    if (it != 0) parcel.readInt()
                    else null
                },
                backgroundColor = parcel.readInt(),
                icon = parcel.readInt().let {
                    if (it != 0) parcel.readInt()
                    else null
                },
                isSocialAuthSuccessNotification = parcel.readInt() != 0,
                avatarUrl = parcel.readString(),
                avatarBadgeIcon = parcel.readInt().let {
                    if (it != 0) parcel.readInt()
                    else null
                },
                priority = NotificationPriority.valueOf(parcel.readString()!!),
                isSubtitleGravityCenter = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<AppNotificationEntity?> = arrayOfNulls(size)
        }
    }
}
