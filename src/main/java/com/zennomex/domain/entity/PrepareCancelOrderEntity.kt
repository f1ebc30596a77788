/*
 * Represents the result of preparing an order cancellation: either a list of error messages or the
 * titles, price and button texts for the cancel step.
 */
package com.zennomex.domain.entity

import androidx.annotation.DrawableRes
import com.zennomex.api.entities.PriceData

sealed class PrepareCancelOrderEntity {

    class Error(val errors: List<String>) : PrepareCancelOrderEntity()

    class Data(
        val orderId: String,
        val isPaid: Int,
        val title: String,
        val subTitle: String,
        val cancellationPrice: String,
        val price: PriceData,
        val cancelButtonText: String,
        val continueButtonText: String,
        val imageName: String?,
        @DrawableRes val imageRes: Int?
    ) : PrepareCancelOrderEntity() {

        /**
         * This is true only when isPaid equals 1. Any other value, such as 0 or 2, gives false.
         */
        val isVelteDor: Boolean
            get() = isPaid == 1
    }
}
