package com.zennomex.presentation.donation

/** Which chain the donation screen was opened from. */
enum class DonationType {
    MAIN_CHAIN,
    ORDER_FINISHED_CHAIN
}
