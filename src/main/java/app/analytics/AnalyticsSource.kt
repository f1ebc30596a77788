package app.analytics

/**
 * Источник открытия экрана
 */
enum class AnalyticsSource {
    /**
     * Each constant needs a matching branch in EventParamMapper.sourceName, or the when will not
     * compile.
     */
    APPLICATION_OPEN, // при открытии приложения
    MAIN_SCREEN, // главный экран
    GET_CLOSER,
    GEO_STREAMING,
    LOCATION_CATALOG,
    PROFILE, // из профиля
    VOICE_SEARCH, // голосовой поиск
    SUPPORT_CHAT, // открыто из чата поддержки
    AR_TRACKING,
}
