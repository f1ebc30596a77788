/*
 * Describes one in-app notification: its texts, display type, optional tap action, lifetime,
 * priority, light and dark colour pairs, and optional system data. It implements Parcelable by
 * hand, so the object can be sent through a Parcel. writeToParcel and Creator.createFromParcel
 * must handle the same fields in the same order. Each nullable non-string field goes out as a 0/1
 * presence flag, followed by its value when the flag is 1. Enums travel by their constant name,
 * and nested objects write themselves inline.
 */
package com.zennomex.feature.inappnotifications.domain.entity

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * Every colour is an optional Int with a light and a dark variant, read through the getters below,
 * so a null result means this entity gives no colour for that theme.
 */
data class AppNotificationEntity(
    val title: String?,
    val subtitle: String?,
    val type: Type,
    val tapAction: TapAction?,
    val isDismissibleByTap: Boolean,
    val lifetime: AppNotificationLifetime,
    val orderId: String? = null,
    val content: String? = null,
    val subtype: String? = null,
    val source: Source,
    val titleColor: Int? = null,
    val titleDarkColor: Int? = null,
    val subtitleColor: Int? = null,
    val subtitleDarkColor: Int? = null,
    val iconTintColor: Int? = null,
    val iconTintDarkColor: Int? = null,
    val backgroundColor: Int? = null,
    val backgroundDarkColor: Int? = null,
    val icon: Int?,
    val isSocialAuthSuccessNotification: Boolean = false,
    val avatarUrl: String? = null,
    val avatarBadgeIcon: Int? = null,
    val priority: NotificationPriority,
    val isSubtitleGravityCenter: Boolean = false,
    val systemAppNotificationData: SystemAppNotificationData? = null
) : Parcelable {

    /**
     * Both checks must pass: subtype "hold" with any other content, or null content, gives false.
     */
    fun isHoldAppNotification(): Boolean =
        subtype == SUBTYPE_HOLD && content == CONTENT_HOLD

    /**
     * There is no fallback between themes: with backgroundDarkColor null and backgroundColor set,
     * dark mode still returns null.
     */
    fun getBackgroundColor(isDarkMode: Boolean): Int? {
        return if (isDarkMode) backgroundDarkColor else backgroundColor
    }

    fun getTitleColor(isDarkMode: Boolean): Int? {
        return if (isDarkMode) titleDarkColor else titleColor
    }

    fun getSubtitleColor(isDarkMode: Boolean): Int? {
        return if (isDarkMode) subtitleDarkColor else subtitleColor
    }

    fun getIconTintColor(isDarkMode: Boolean): Int? {
        return if (isDarkMode) iconTintDarkColor else iconTintColor
    }

    /**
     * Any field added, removed or moved here must change at the same position in
     * Creator.createFromParcel, or every later read is shifted. Strings are written directly
     * because writeString stores null itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        // The enum name is written, not Type.value; renaming a constant makes valueOf fail on
        // parcels written under the old name.
        dest.writeString(type.name)
        // The flag comes first so the reader knows whether a name string follows.
        if (tapAction == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(tapAction.name)
        }
        dest.writeInt(if (isDismissibleByTap) 1 else 0)
        // Lifetime writes its own fields inline here and is read back at this same point through
        // AppNotificationLifetime.CREATOR.
        lifetime.writeToParcel(dest, flags)
        dest.writeString(orderId)
        dest.writeString(content)
        dest.writeString(subtype)
        dest.writeString(source.name)
        // A flag is needed because any Int is a valid colour. For example, null writes a single 0,
        // while 0 writes 1 and then 0, so the two stay apart.
        if (titleColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(titleColor)
        }
        if (titleDarkColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(titleDarkColor)
        }
        if (subtitleColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(subtitleColor)
        }
        if (subtitleDarkColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(subtitleDarkColor)
        }
        if (iconTintColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(iconTintColor)
        }
        if (iconTintDarkColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(iconTintDarkColor)
        }
        if (backgroundColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundColor)
        }
        if (backgroundDarkColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundDarkColor)
        }
        if (icon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(icon)
        }
        dest.writeInt(if (isSocialAuthSuccessNotification) 1 else 0)
        dest.writeString(avatarUrl)
        if (avatarBadgeIcon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(avatarBadgeIcon)
        }
        dest.writeString(priority.name)
        dest.writeInt(if (isSubtitleGravityCenter) 1 else 0)

        // This optional block is written last, so its flag and data are the final items the reader
        // takes.
        systemAppNotificationData?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    enum class Source {
        PUSH,
        API,
        MANUAL
    }

    /**
     * value is the external string form, used only by deserialize; parcels use the constant name
     * instead.
     */
    enum class Type(val value: String) {
        MAIN_SCREEN("main_screen"),
        TOAST("toast");

        companion object {

            /**
             * The match is exact, so "toast" gives TOAST, while "Toast", an unknown string or null
             * give null.
             */
            fun deserialize(value: String?): Type? =
                values().find { it.value == value }
        }
    }

    enum class TapAction {
        OPEN_OPTIONS,
        COMPLETE_APP_UPDATE,
        SELECT_ADVANTAGEOUS_TARIFF,
        OPEN_HOME_ADDING,
        OPEN_DISCOUNTS
    }

    class Creator : Parcelable.Creator<AppNotificationEntity> {
        override fun createFromParcel(parcel: Parcel): AppNotificationEntity {
            // Kotlin evaluates named arguments in the order they are written, so each "if
            // (parcel.readInt() == 0) null else parcel.readInt()" reads the flag before the value.
            // The `!!` on enum names and valueOf both throw if a name is missing or unknown.
            return AppNotificationEntity(
                title = parcel.readString(),
                subtitle = parcel.readString(),
                type = Type.valueOf(parcel.readString()!!),
                tapAction = if (parcel.readInt() == 0) null else TapAction.valueOf(parcel.readString()!!),
                isDismissibleByTap = parcel.readInt() != 0,
                lifetime = AppNotificationLifetime.CREATOR.createFromParcel(parcel),
                orderId = parcel.readString(),
                content = parcel.readString(),
                subtype = parcel.readString(),
                source = Source.valueOf(parcel.readString()!!),
                titleColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                titleDarkColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                subtitleColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                subtitleDarkColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                iconTintColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                iconTintDarkColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                backgroundColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                backgroundDarkColor = if (parcel.readInt() == 0) null else parcel.readInt(),
                icon = if (parcel.readInt() == 0) null else parcel.readInt(),
                isSocialAuthSuccessNotification = parcel.readInt() != 0,
                avatarUrl = parcel.readString(),
                avatarBadgeIcon = if (parcel.readInt() == 0) null else parcel.readInt(),
                priority = NotificationPriority.valueOf(parcel.readString()!!),
                isSubtitleGravityCenter = parcel.readInt() != 0,
                systemAppNotificationData = if (parcel.readInt() != 0) parcelableCreator<SystemAppNotificationData>().createFromParcel(parcel) else null
            )
        }

        /**
         * Returns an array of nulls of the given size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<AppNotificationEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * isHoldAppNotification compares SUBTYPE_HOLD together with the private CONTENT_HOLD.
         */
        const val SUBTYPE_HOLD = "hold"
        const val SUBTYPE_UNCONDITIONAL_DISCOUNT = "unconditional_discount"
        const val SUBTYPE_COMFORT_CHEAP = "comfort_cheap"
        const val SUBTYPE_LONG_WAIT_DISCOUNT = "long_wait_discount"
        private const val CONTENT_HOLD = "hold"

        @JvmField
        val CREATOR: Parcelable.Creator<AppNotificationEntity> = Creator()
    }
}
