/*
 * Converts a coordinate pair to and from a "latitude,longitude" string so it fits in one string
 * preference.
 */
package app.prefs

data class LocationPrefValue(val latitude: Double, val longitude: Double) {

    companion object {

        fun parse(value: String?): LocationPrefValue? = value?.let {
            val parts = value.split(",")
            // For example "12.5,-3.0" parses to (12.5, -3.0), while "1,2,3" or a non-numeric half
            // gives null.
            if (parts.size != 2) null
            else LocationPrefValue(
                    parts[0].toDoubleOrNull() ?: return null,
                    parts[1].toDoubleOrNull() ?: return null
            )
        }

        fun format(value: LocationPrefValue?): String? = value?.run { "$latitude,$longitude" }

    }

}
