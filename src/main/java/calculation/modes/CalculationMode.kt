/*
 * Names three calculation modes: NO, AES and TURNOVERS.
 */
package calculation.modes

enum class CalculationMode {
    NO, AES, TURNOVERS
}
