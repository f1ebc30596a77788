/*
 * Adapts an optional lambda to View.OnClickListener; with a null lambda, clicks do nothing.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.paymenttype

import android.view.View

internal class RemoveCardClickListener(
    private val listener: (() -> Unit)?
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.invoke()
    }
}
