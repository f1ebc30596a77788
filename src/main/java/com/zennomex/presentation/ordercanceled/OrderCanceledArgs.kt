package com.zennomex.presentation.ordercanceled

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import tgf.core.constants.OrderStatus

/**
 * Аргументы для открытия экрана с причинами отмены заказа
 *
 * @property orderId Идентификатор закакза
 * @property orderStatus Статус заказа
 * @property orderHurry Признак заказа в гонке
 */
@Parcelize
data class OrderCanceledArgs(
    val orderId: Long,
    private val orderStatus: OrderStatus,
    private val orderHurry: Boolean
) : Parcelable
