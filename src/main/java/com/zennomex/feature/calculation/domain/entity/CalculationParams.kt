package com.zennomex.feature.calculation.domain.entity

/**
 * @param isUseBonusInCurrentOrder поле отвечает за сам фыкт того
 * что пользователь хочет использовать бонусы в текущем заказе
 * @param needStartCalculation поле определяет это старт расчета или нет
 */
data class CalculationParams(
  val isUseBonusInCurrentOrder: Boolean?,
  val needStartCalculation: Boolean
)
