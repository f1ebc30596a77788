package com.zennomex.abtesting

/**
 * Хранит информацию о конкретном параметре.
 *
 * @property updateStrategy стратегия задания актуального значения параметра
 */
data class ParamInfo(val updateStrategy: UpdateStrategy)
