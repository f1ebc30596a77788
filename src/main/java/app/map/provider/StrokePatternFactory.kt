/*
 * Turns line pattern options into a Google Maps stroke pattern of one dash and then one gap, which
 * the map repeats along the line.
 */
package app.map.provider

import app.map.model.MapLinePatternOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem

object StrokePatternFactory {
    fun createPattern(patternOptions: MapLinePatternOptions): List<PatternItem> = listOf(
        Dash(patternOptions.dashLength),
        Gap(patternOptions.gapLength))
}
