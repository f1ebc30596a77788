package device

/**
 * Предоставляет значение для нашего кастомного заголовка User-Agent.
 */
interface UserAgentProvider {
    /** Значение нашего кастомного заголовка User-Agent в виде "|date| |deviceId|" */
    fun getUserAgent(): String
}
