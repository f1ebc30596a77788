/*
 * Selects which content InformationFragment shows for the terms and insurance screens.
 */
package app.screen2

enum class InfoType {
    TERMS,

    INSURANCE
}
