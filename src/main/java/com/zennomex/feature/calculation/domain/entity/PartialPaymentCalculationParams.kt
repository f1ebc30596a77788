/*
 * Carries the selected partial-payment type and two nullable usage flags, plus a non-null
 * needStartCalculation flag.
 */
package com.zennomex.feature.calculation.domain.entity

import com.zennomex.client.data.dto.SelectedPartialPaymentType

data class PartialPaymentCalculationParams(
    val currentBonusType: SelectedPartialPaymentType?,
    val isUseCitybonusInCurrentOrder: Boolean?,
    val isUseSberSpasiboInCurrentOrder: Boolean?,
    val needStartCalculation: Boolean
)
