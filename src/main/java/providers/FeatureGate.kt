/*
 * Declares three parameterless boolean checks that an implementation answers.
 */
package providers

interface FeatureGate {
    fun isAllowed(): Boolean
    fun isFallbackAllowed(): Boolean
    fun isEnabled(): Boolean
}
