/*
 * Each button state pairs a style resource with its title string; Primary and Secondary are the
 * only states.
 */
package app.porter

import com.zennomex.R

sealed class ButtonState(val style: Int, val titleResId: Int) {
    object Primary : ButtonState(R.style.StandardButton_Primary, R.string.common_done)
    object Secondary : ButtonState(R.style.StandardButton_Secondary, R.string.common_close)
}
