package app.cache2

import app.cache.CacheRequest

/**
 * Интерфейс для проверки валидности закэшированного результата
 *
 * @param T тип результата
 */
interface CacheValidator<in T> {

    /**
     * метод проверки валидности
     *
     * @property cacheDetails данные из почему данные были в кеш
     * @property response результат для слкада в кеш
     *
     * @return <b>true</b> если закешированный результат еще валиден
     */
    fun isValid(cacheDetails: CacheRequest, response: T): Boolean
}
