/*
 * Pairs a toggle's resolved value with the mode it came from.
 */
package app.feature.toggle

class ToggleState<T>(
    val mode: ToggleMode,
    val value: T
) {

    override fun toString(): String {
        return "$value ${mode}"
    }

    companion object
}
