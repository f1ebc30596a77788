package app.analytics

/**
 * Список разрешений для отслеживания
 */
enum class PermissionType {
    /**
     * Each constant needs a matching branch in EventParamMapper.permissionName.
     */
    GEO_PERMISSION, // запрос разрешения на геолокацию
    VOICE_PERMISSION, // запрос разрешения на аудио
    CAMERA_PERMISSION, // запрос разрешения на камеру
    FILE_PERMISSION // запрос разрешения на фалы
}
