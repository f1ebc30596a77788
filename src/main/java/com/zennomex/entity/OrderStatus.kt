package com.zennomex.entity

/**
 * Status of an order as the API sends it (the constant's name is the code, see
 * OrderStatusConverter).
 */
enum class OrderStatus {
    NC, NP, A, OW, CC, CP, RC, H, R, LATER_A, LATER_R, ASAP_A_BUSY, ASAP_A_THIS, ASAP_R;

    companion object {
        /** The statuses before the ride, while a sum can be held on the card. */
        private val HOLD_STATUSES = setOf(R, RC, H, A, ASAP_R, ASAP_A_THIS, ASAP_A_BUSY, LATER_R, LATER_A)

        @JvmStatic
        fun supportsHold(status: OrderStatus?): Boolean = status in HOLD_STATUSES
    }
}
