/*
 * Models the client-side order status as a sealed hierarchy built from the server's order status
 * and car status. The Factory's create chooses the subclass. Order ACCEPTED becomes ACCEPTED, and
 * COMPLETED and CANCELED map directly. EXECUTING splits by car status, or by whether the driver is
 * on another order. The boolean properties on the base class are type tests over those subclasses,
 * so callers can query the state without their own when-branches. Equality and hashing compare the
 * concrete class plus both statuses, and the two subclasses with a flag also compare that flag.
 */
package tgf.core.constants

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class OrderStatus : Parcelable {

    abstract val internalOrderStatus: InternalOrderStatus
    abstract val internalCarStatus : InternalCarStatus

    val isAccepted: Boolean
        get() = this is ACCEPTED

    val isAcceptedOrUpcoming
        get() = isAccepted || isUpcomingAccepted

    /**
     * This is true only for an ACCEPTED whose isUpcoming is set; ACCEPTED with false and every
     * other subclass give false.
     */
    val isUpcomingAccepted
        get() = (this as? ACCEPTED)?.isUpcoming == true

    val isDriverArrived
        get() = this is DRIVER_ARRIVED

    /**
     * This is true for DRIVER_ASSIGNED, DRIVER_ARRIVED and ON_WAY; ACCEPTED, COMPLETED and
     * CANCELED give false.
     */
    val isWithDriver: Boolean
        get() = isDriverAssignedOrArrived || isOnWay

    val isOnWay: Boolean get() = this is ON_WAY
    val isDriverAssigned: Boolean get() = this is DRIVER_ASSIGNED
    val isDriverAssignedOrArrived get() = isDriverAssigned || isDriverArrived

    /**
     * Everything except COMPLETED and CANCELED counts as not finished, so an ACCEPTED order,
     * upcoming or not, is also active.
     */
    val isNotFinished
        get() = this !is COMPLETED && this !is CANCELED

    val carStatus: InternalCarStatus
        get() = internalCarStatus

    val isActive
        get() = isNotFinished

    val isCanceled
        get() = this is CANCELED

    val isCompleted
        get() = this is COMPLETED

    val isAcceptedType
        get() = this is ACCEPTED

    val isUpcomingOrder: Boolean
        get() = isUpcomingAccepted

    @Parcelize
    class ON_WAY(
        override val internalOrderStatus: InternalOrderStatus,
        override val internalCarStatus: InternalCarStatus
    ) : OrderStatus()

    @Parcelize
    class COMPLETED(
        override val internalOrderStatus: InternalOrderStatus,
        override val internalCarStatus: InternalCarStatus
    ) : OrderStatus()

    @Parcelize
    class DRIVER_ARRIVED(
        override val internalOrderStatus: InternalOrderStatus,
        override val internalCarStatus: InternalCarStatus
    ) : OrderStatus()

    @Parcelize
    class CANCELED(
        override val internalOrderStatus: InternalOrderStatus,
        override val internalCarStatus: InternalCarStatus
    ) : OrderStatus()

    @Parcelize
    class DRIVER_ASSIGNED(
        override val internalOrderStatus: InternalOrderStatus,
        override val internalCarStatus: InternalCarStatus,
        val isCompletesPreviousOrder: Boolean
    ) : OrderStatus() {
        /**
         * The base equals already checks the class and both statuses. This adds the flag, so equal
         * statuses with a different isCompletesPreviousOrder are unequal.
         */
        override fun equals(other: Any?): Boolean {
            return other is DRIVER_ASSIGNED
                && super.equals(other)
                && isCompletesPreviousOrder == other.isCompletesPreviousOrder
        }
    }

    @Parcelize
    class ACCEPTED(
        override val internalOrderStatus: InternalOrderStatus,
        override val internalCarStatus: InternalCarStatus,
        val isUpcoming: Boolean
    ) : OrderStatus() {
        override fun equals(other: Any?): Boolean {
            return other is ACCEPTED
                && super.equals(other)
                && isUpcoming == other.isUpcoming
        }
    }

    /**
     * The javaClass check keeps, for example, ON_WAY and COMPLETED with identical statuses
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is OrderStatus || javaClass != other.javaClass)
            return false

        return internalOrderStatus == other.internalOrderStatus && internalCarStatus == other.internalCarStatus
    }

    override fun hashCode(): Int {
        // The hash combines the class and both statuses and leaves out the subclass flags.
        // Subclass equality only adds conditions, so equal objects still hash alike.
        return 31 * (31 * javaClass.hashCode() + internalOrderStatus.hashCode()) + internalCarStatus.hashCode()
    }

    override fun toString(): String {
        // The when is exhaustive over the sealed subclasses, so it needs no else branch, and
        // adding a subclass forces a new branch here.
        return when (this) {
            is ACCEPTED -> "ACCEPTED"
            is DRIVER_ARRIVED -> "DRIVER_ARRIVED ($internalCarStatus)"
            is DRIVER_ASSIGNED -> "DRIVER_ASSIGNED (completesPrevOrder=$isCompletesPreviousOrder)"
            is ON_WAY -> "ON_WAY"
            is CANCELED -> "CANCELED"
            is COMPLETED -> "COMPLETED"
        }
    }

    companion object Factory {
        /**
         * The car status is fixed to DEFAULT here, and the same holds in createCompleted below.
         */
        fun createCanceled(): OrderStatus = CANCELED(InternalOrderStatus.CANCELED, InternalCarStatus.DEFAULT)

        fun createCompleted(): OrderStatus = COMPLETED(InternalOrderStatus.COMPLETED, InternalCarStatus.DEFAULT)

        // Maps the server's order and car statuses to the client-side status
        fun create(
            internalOrderStatus: InternalOrderStatus,
            internalCarStatus: InternalCarStatus,
            isInAutopilot: Boolean,
            isDriverOnAnotherOrder: Boolean
        ): OrderStatus {
            // Example: EXECUTING with car ARRIVED and isDriverOnAnotherOrder false gives
            // DRIVER_ARRIVED. With isDriverOnAnotherOrder true, the car status is ignored and the
            // result is DRIVER_ASSIGNED with isCompletesPreviousOrder true.
            return when (internalOrderStatus) {
                // isUpcoming is the negation of isInAutopilot, so an accepted order outside
                // autopilot is reported as upcoming.
                InternalOrderStatus.ACCEPTED -> ACCEPTED(internalOrderStatus, internalCarStatus, isUpcoming = !isInAutopilot)
                InternalOrderStatus.EXECUTING -> if (isDriverOnAnotherOrder) {
                    DRIVER_ASSIGNED(internalOrderStatus, internalCarStatus, isCompletesPreviousOrder = true)
                } else {
                    // This when is exhaustive over InternalCarStatus, so a new car constant must
                    // be placed in one of these three groups or compilation fails.
                    when (internalCarStatus) {
                        InternalCarStatus.DEFAULT, InternalCarStatus.NOT_ARRIVED -> DRIVER_ASSIGNED(
                            internalOrderStatus, internalCarStatus, isCompletesPreviousOrder = false
                        )
                        InternalCarStatus.ARRIVED, InternalCarStatus.CLIENT_NOTIFIED -> DRIVER_ARRIVED(internalOrderStatus, internalCarStatus)
                        InternalCarStatus.AT_UNLOADING, InternalCarStatus.CLIENT_IN_CAR -> ON_WAY(internalOrderStatus, internalCarStatus)
                    }
                }
                InternalOrderStatus.COMPLETED -> COMPLETED(internalOrderStatus, internalCarStatus)
                InternalOrderStatus.CANCELED -> CANCELED(internalOrderStatus, internalCarStatus)
            }
        }
    }
}
