/*
 * Carries a finished order's receipt fields to the receipt screen as a Parcelable, with every
 * value already formatted as a string. Only the second payment type is nullable; its price stays a
 * non-null string.
 */
package com.zennomex.presentation.historyorder.receipt

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import tgf.core.constants.PaymentType

@Parcelize
class HistoryOrderReceiptData(
    val receiptNumber: String,
    val date: String,
    val price: String,

    val firstPaymentType: PaymentType,
    val firstPaymentPrice: String,

    val secondPaymentType: PaymentType?,
    val secondPaymentPrice: String,

    val addressFrom: String,
    val addressTo: String,

    val startDate: String,
    val startTime: String,
    val endDate: String,
    val endTime: String,

    val routeDistance: String,
    val routeDuration: String,

    val driverFullName: String,
    val carLicencePlate: String,
    val carrierInfo: String,
    val payeeInfo: String,
    val dispatcherInfo: String
) : Parcelable
