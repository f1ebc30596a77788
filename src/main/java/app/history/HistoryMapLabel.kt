/*
 * Label text plus a theme attribute id, not a color value, from which the label's color is
 * resolved.
 */
package app.history

import androidx.annotation.AttrRes

data class HistoryMapLabel(
  val text: String,
  @AttrRes val colorAttrRes: Int
)
