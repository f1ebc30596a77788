/*
 * Pairs a button style resource with its title: PrimaryStyle uses the done text and SecondaryStyle
 * the close text.
 */
package porters.state

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.zennomex.R

sealed class ButtonStyle(
    @StyleRes val style: Int,
    @StringRes val titleResId: Int
) {
    object PrimaryStyle : ButtonStyle(R.style.StandardButton_Primary, R.string.common_done)

    object SecondaryStyle : ButtonStyle(R.style.StandardButton_Secondary, R.string.common_close)
}
