package com.zennomex.core.util.ui.backpress

/** A screen that may take the back press itself: true when it did. */
interface BackPressConsumer {
    fun handleBackPressed(): Boolean
}
