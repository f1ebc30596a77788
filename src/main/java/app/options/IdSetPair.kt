package app.options

/**
 * Контейнер, содержащий наборы id для городов и тарифов.
 */
class IdSetPair {
    /**
     * Идентификаторы тарифов
     */
    var tariffIds: Set<Int>? = null
        /**
         * No code here assigns either set, so both stay null unless set by this class itself.
         */
        private set

    /**
     * Идентификаторы городов
     */
    var cityIds: Set<Int>? = null
        private set
}
