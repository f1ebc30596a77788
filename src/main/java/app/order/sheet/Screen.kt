package app.order.sheet

/**
 * Объект, определяющий текущий экран шторки
 */
sealed class Screen
