/*
 * Turns line pattern options into a Google Maps stroke pattern of one dash then one gap, which the
 * map repeats along the line.
 */
package app.map.draw

import app.map2.MapLinePatternOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem

object PatternFactory {

    fun createPattern(patternOptions: MapLinePatternOptions): List<PatternItem> {
        return listOf(
            Dash(patternOptions.dashLength),
            Gap(patternOptions.gapLength)
        )
    }

}
