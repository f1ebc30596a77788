/*
 * Pairs a button style resource with a title string resource and offers two fixed variants.
 */
package app.renttime.model

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.zennomex.R

/**
 * The private constructor limits instances to the nested objects, so a when over this class needs
 * only two branches.
 */
sealed class ActionButtonState private constructor(
    @StyleRes val style: Int,
    @StringRes val titleResId: Int,
) {

    object Primary : ActionButtonState(R.style.StandardButton_Primary, R.string.common_done)

    object Secondary : ActionButtonState(R.style.StandardButton_Secondary, R.string.common_close)
}
