/*
 * Sealed calculation event type, with the singleton CalculationIdle as its only case.
 */
package app.calculation

sealed class CalculationEvent

object CalculationIdle : CalculationEvent()
