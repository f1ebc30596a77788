package app.permission

/**
 * Результат запроса разрешения
 */
enum class PermissionResult {
    /**
     * Разрешение получено
     */
    GRANTED,

    /**
     * Разрешение уже было выдано ранее
     */
    ALREADY_GRANTED
}
