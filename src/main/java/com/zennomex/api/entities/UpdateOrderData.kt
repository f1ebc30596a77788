package com.zennomex.api.entities

/**
 * Данные для обновления заказа
 */
class UpdateOrderData : BaseOrderData()
