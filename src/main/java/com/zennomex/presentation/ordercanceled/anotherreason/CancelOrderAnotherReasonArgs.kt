package com.zennomex.presentation.ordercanceled.anotherreason

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Аргумент для открытия экрана с заполнением своей причины отмены заказа
 * @param orderId идентификатор заказа
 * @param reasonId идентификатор причины
 */
@Parcelize
class CancelOrderAnotherReasonArgs(
    val orderId: Long,
    val reasonId: Int
) : Parcelable
