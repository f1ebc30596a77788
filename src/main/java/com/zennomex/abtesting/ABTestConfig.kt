package com.zennomex.abtesting

/**
 * Содержит данные для обновления значений и настройки планируемого обновления параметров A/B-теста.
 *
 * @property updatePeriod период в секундах, по истечении которого выполняется обновление параметров;
 * если значение параметра **<= 0**, то обновление необходимо осуществлять вручную через
 * [ABTestUpdater.forceUpdateParams] (автоматические обновления осуществляться не будут)
 * @property updater источник обновлений для параметров теста
 * @property params словарь с параметрами обновлений параметров теста
 */
data class ABTestConfig(val updatePeriod: Long, val updater: ParamUpdater, val params: Map<String, ParamInfo>) {

    /**
     * NO_UPDATES only works because applyConfig schedules nothing when updatePeriod is not
     * positive; any value <= 0 has the same effect, this constant just names it.
     */
    companion object {
        /**
         * Специальное значение для поля [updatePeriod], которое запрещает автоматические обновления значений.
         */
        const val NO_UPDATES = -1L
    }
}
