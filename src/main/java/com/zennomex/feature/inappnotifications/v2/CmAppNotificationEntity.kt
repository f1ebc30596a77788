/*
 * Defines an in-app notification entity that holds display fields, tap behaviour and origin, and
 * writes itself into an Android Parcel by hand. writeToParcel writes every field in a fixed order.
 * EntityCreator reads the fields back in that same order and passes them to the constructor by
 * position, so the two must always change together. Nullable ints, the tap action and the nested
 * system data each start with a 1/0 presence flag, and enums are stored by name. The static
 * CREATOR exposes the creator to Android's parcel machinery.
 */
package com.zennomex.feature.inappnotifications.v2

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.inappnotifications.domain.entity.SystemAppNotificationData
import kotlinx.parcelize.parcelableCreator
import notification.AppNotificationEntity
import notification.NotificationPriority
import tgf.feature.inappnotification.AppNotificationLifetime

/**
 * Data container for app notification view entity.
 *
 * This class is IMMUTABLE.
 *
 * @param icon Icon resource id for notification.
 * @param title Notification message.
 * @param subtitle Title for notification message.
 * @param priority Notification priority.
 * @param tapAction Action which should be performed when the user press the notification.
 * @param source from what source notification is coming
 */
data class CmAppNotificationEntity(
    override val icon: Int?,
    override val title: String?,
    override val subtitle: String?,
    override val priority: NotificationPriority,
    override val lifetime: AppNotificationLifetime,
    val tapAction: TapAction?,
    val isDismissibleByTap: Boolean,
    val source: Source,
    val orderId: String? = null,
    val content: String? = null,
    val subtype: String? = null,
    val iconTintColor: Int? = null,
    val isSocialAuthSuccessNotification: Boolean = false,
    val avatarUrl: String? = null,
    val avatarBadgeIcon: Int? = null,
    val systemAppNotificationData: SystemAppNotificationData? = null,
    
    override val tag: String? = null,
    
    override val isUniqueTag: Boolean = false
) : Parcelable, AppNotificationEntity {

    /**
     * Returns 0 because the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order of these writes is the wire format, so a new field must go in the same
        // position here and in createFromParcel.
        dest.apply {
            // With a presence flag, icon = 42 writes 1 then 42, while null writes only 0, and the
            // reader then skips the value read.
            if (icon != null) {
                writeInt(1)
                writeInt(icon)
            } else {
                writeInt(0)
            }
            writeString(title)
            writeString(subtitle)
            // Priority is stored by constant name, so a name the reader lacks makes valueOf throw.
            writeString(priority.name)
            // Written as a nested Parcelable and read back with this class's class loader.
            writeParcelable(lifetime, flags)
            if (tapAction != null) {
                writeInt(1)
                writeString(tapAction.name)
            } else {
                writeInt(0)
            }
            // Booleans are stored as 1/0, and the reader treats any nonzero int as true.
            writeInt(if (isDismissibleByTap) 1 else 0)
            writeString(source.name)
            writeString(orderId)
            writeString(content)
            writeString(subtype)
            if (iconTintColor != null) {
                writeInt(1)
                writeInt(iconTintColor)
            } else {
                writeInt(0)
            }
            writeInt(if (isSocialAuthSuccessNotification) 1 else 0)
            writeString(avatarUrl)
            if (avatarBadgeIcon != null) {
                writeInt(1)
                writeInt(avatarBadgeIcon)
            } else {
                writeInt(0)
            }

            if (systemAppNotificationData != null) {
                writeInt(1)
                // The nested data is written inline rather than through writeParcelable, so the
                // reader must call its creator directly instead of readParcelable.
                systemAppNotificationData.writeToParcel(dest, flags)
            } else {
                writeInt(0)
            }

            // Tag and uniqueness flag come last, matching the last two constructor parameters.
            writeString(tag)
            writeInt(if (isUniqueTag) 1 else 0)
        }
    }

    class EntityCreator : Parcelable.Creator<CmAppNotificationEntity> {
        override fun createFromParcel(parcel: Parcel): CmAppNotificationEntity {
            // Kotlin evaluates arguments left to right, so each block consumes parcel values in
            // constructor order.
            return CmAppNotificationEntity(
                with(parcel) {
                    // The second readInt runs only when the presence flag is nonzero.
                    if (readInt() != 0) readInt() else null
                },
                parcel.readString(),
                parcel.readString(),
                NotificationPriority.valueOf(parcel.readString()!!),
                parcel.readParcelable<AppNotificationLifetime>(CmAppNotificationEntity::class.java.classLoader)!!,
                with(parcel) {
                    // The name is read only after a nonzero flag, and a null name fails the !!
                    // check.
                    if (readInt() != 0) TapAction.valueOf(readString()!!) else null
                },
                with(parcel) {
                    readInt() != 0
                },
                with(parcel) {
                    // valueOf throws IllegalArgumentException for a name that is not a Source
                    // constant.
                    Source.valueOf(readString()!!)
                },
                with(parcel) {
                    readString()
                },
                with(parcel) {
                    readString()
                },
                with(parcel) {
                    readString()
                },
                with(parcel) {
                    if (readInt() != 0) readInt() else null
                },
                with(parcel) {
                    readInt() != 0
                },
                with(parcel) {
                    readString()
                },
                parcel.run {
                    if (readInt() != 0) readInt() else null
                },

                
                parcel.run {
                    if (readInt() != 0) {
                        // Gets SystemAppNotificationData's creator to read its inline fields from
                        // the current parcel position.
                        parcelableCreator<SystemAppNotificationData>().createFromParcel(this)
                    } else {
                        null
                    }
                },

                
                parcel.readString(),

                
                parcel.readInt() != 0
            )
        }

        /**
         * Creates an array of nulls that the parcel framework fills in.
         */
        override fun newArray(size: Int): Array<CmAppNotificationEntity?> = arrayOfNulls(size)
    }

    /**
     * Action which should be performed when the user press the notification.
     */
    enum class TapAction {
        /**
         * Constant names are written to parcels, so renaming one breaks reading of parcels that
         * hold the old name.
         */
        OPEN_OPTIONS,
        COMPLETE_APP_UPDATE,
        SELECT_ADVANTAGEOUS_TARIFF,
        OPEN_HOME_ADDING,
        OPEN_DISCOUNTS
    }

    
    /**
     * Where a notification came from, stored in parcels by name.
     */
    enum class Source {
        PUSH,
        API,
        MANUAL
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CmAppNotificationEntity> = EntityCreator()
    }
}
