/*
 * Sealed base for bonus payment details: a payment method and an available count.
 */
package tgf.core.payment.domain.entity

import android.os.Parcelable
import payment.model.PaymentMethod

sealed class BonusesInfo(
        open val type: PaymentMethod,
        open val availableCount: Int) : Parcelable
