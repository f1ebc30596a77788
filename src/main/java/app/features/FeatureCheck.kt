/*
 * Contract for a single yes-or-no check, read through isEnabled.
 */
package app.features

interface FeatureCheck {
    fun isEnabled(): Boolean
}
