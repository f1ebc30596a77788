package app.orders

/** Данные для поддержки состояния */
sealed class OrderStateUpdate
