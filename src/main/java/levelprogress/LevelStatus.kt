package levelprogress

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * How one loyalty level tab looks (app.loyalty.ui.LoyaltyLevelView.setLevelState): the state icon
 * drawn over the level image and the colour of the level's progress ring. A null icon leaves the
 * current one; a null colour means the default progress colour.
 */
class LevelStatus(
    @DrawableRes val iconRes: Int?,
    @ColorRes val progressColorRes: Int?
)
