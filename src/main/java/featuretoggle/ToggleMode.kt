/*
 * Toggle source mode, with the integer code that is saved in preferences.
 */
package featuretoggle

enum class ToggleMode(val modeValue: Int) {
    LOCAL(0), REMOTE(1);

    companion object {
        /**
         * Throws NoSuchElementException for any code other than 0 or 1.
         */
        fun fromModeValue(mode: Int) = values().first { it.modeValue == mode }
    }
}
