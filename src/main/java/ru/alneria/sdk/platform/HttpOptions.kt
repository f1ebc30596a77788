package ru.alneria.sdk.platform

import ru.alneria.sdk.Duration
import ru.alneria.sdk.HttpProxyOptions

/**
 * Null fields mean the value is not set. The default timeout is 15000 ms, or 15 s.
 */
data class HttpOptions(
    /** Публичные ключи */
    val certificates: List<Certificate>? = null,
    /** Таймаут */
    val timeout: Duration = Duration.ofMilliseconds(15000L),
    /** Использовать кеш */
    val useCache: Boolean = true,
    /** Путь к папке с кешом */
    val cacheStoragePath: String? = null,
    /** Максимальный размер кеша */
    val cacheMaxSize: Long? = null,
    /** Настройки прокси */
    val proxy: HttpProxyOptions? = null,
    /** Whether requests name the SDK's version */
    val appendSdkVersion: Boolean = true
) {
    companion object ;
}
