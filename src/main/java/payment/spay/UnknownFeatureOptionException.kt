/*
 * Data-class exception for an unrecognised option string; toString shows only the option.
 */
package payment.spay

data class UnknownFeatureOptionException(
    val option: String
): IllegalStateException("Unknown option: $option") {

    override fun toString(): String = "UnknownFeatureOption(option=$option)"
}
