package app.orders

// События, вызванные изменением ЗАКАЗА

sealed class OrderEvent
