/*
 * Toggle source, stored as its int value; fromValue throws when no constant matches.
 */
package app.feature.toggle

enum class ToggleMode(val value: Int) {
    LOCAL(0),
    REMOTE(1);

    val isLocal: Boolean
        get() = this == LOCAL

    companion object {

        fun fromValue(value: Int): ToggleMode {
            return values().first {
                it.value == value
            }
        }

    }
}
