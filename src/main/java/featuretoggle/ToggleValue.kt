/*
 * Pairs a resolved toggle value with the mode that produced it.
 */
package featuretoggle

class ToggleValue<T>(val mode: ToggleMode, val value: T) {

    override fun toString() = "$value $mode"

    companion object
}
