/*
 * Pairs a button style resource with its title: the primary style shows done, the secondary shows
 * close.
 */
package app.rent.viewstate

import com.zennomex.R

sealed class ButtonStyle(val style: Int, val titleResId: Int) {
    object PrimaryButtonStyle : ButtonStyle(R.style.StandardButton_Primary, R.string.common_done)
    object SecondaryButtonStyle : ButtonStyle(R.style.StandardButton_Secondary, R.string.common_close)
}
