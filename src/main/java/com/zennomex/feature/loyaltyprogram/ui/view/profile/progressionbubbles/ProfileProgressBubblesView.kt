/*
 * Shows the loyalty profile's bubbles for level, cashback, city bonus balance and loyalty boost,
 * all inflated once in init from one layout and kept as fixed child references. Callers fill each
 * bubble through its own setter and toggle it through a matching visibility setter, in any order.
 * Cashback either runs a rolling percentage animation or shows plain text, and a delayed animation
 * first checks the most recently bound animation info before starting. The level bubble takes its
 * light or dark colours from the current night mode.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.feature.loyaltyprogram.R
import com.zennomex.feature.loyaltyprogram.ui.view.percentagerollingcounter.PercentageRollingCounter
import com.zennomex.feature.loyaltyprogram.ui.view.profile.PercentageAnimationViewInfo
import com.zennomex.presentation.utils.drawables.ContextDrawables

class ProfileProgressBubblesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the bound item just before its cashback animation starts, whether it starts at
     * once or after a delay.
     */
    interface CompletionListener {
        fun onItemCompleted(item: ProfileProgressBubblesCommonViewItem)
    }

    private val levelContainer: ViewGroup
    private val cashbackContainer: ViewGroup
    private val citybonusBalanceContainer: ViewGroup
    private val programLoyaltyBoostContainer: ViewGroup
    private val levelText: TextView
    private val cashbackCounter: PercentageRollingCounter
    private val citybonusBalanceText: TextView
    /**
     * Info of the most recently bound common item, or null when that item had none; a pending
     * delayed animation compares against it to tell whether it is still current.
     */
    private var percentageAnimationViewInfo: PercentageAnimationViewInfo? = null

    init {
        // The layout must contain every id looked up below; the balance icon is set once here and
        // not changed afterwards.
        ViewUtils.inflate(this, R.layout.layout_profile_progress_bubbles).apply {

            levelContainer =
                findViewById<ViewGroup>(R.id.level_container)
            cashbackContainer =
                findViewById<ViewGroup>(R.id.cashback_container)
            citybonusBalanceContainer =
                findViewById<ViewGroup>(R.id.citybonus_balance_container)
            programLoyaltyBoostContainer =
                findViewById<ViewGroup>(R.id.program_loyalty_boost_container)

            levelText = findViewById<TextView>(R.id.level_text)
            cashbackCounter = findViewById<PercentageRollingCounter>(R.id.cashback_counter)
            citybonusBalanceText = findViewById<TextView>(R.id.citybonus_balance_text)

            findViewById<ImageView>(R.id.citybonus_balance_icon).setImageDrawable(
                ContextDrawables.getDrawable(context, R.drawable.ic_citybonus)
            )
        }
    }

    fun getCashbackContainerView(): View = cashbackContainer

    fun clearCashbackBackground() {
        cashbackContainer.background = null
    }

    fun adjustCashbackPadding() {
        // Posting defers the check until after the pending layout pass, when the measured heights
        // are set. Example: with paddingStart 12 and paddingEnd 12 the container becomes (0, 0,
        // 24, 0), so top and bottom padding are zeroed too; a second call computes 0 + 24 and
        // leaves it unchanged.
        cashbackContainer.post {
            // When both bubbles fit stacked, move the horizontal padding to the end side
            if (measuredHeight >= levelContainer.measuredHeight + cashbackContainer.measuredHeight) {
                val widthToSubtract = cashbackContainer.paddingStart + cashbackContainer.paddingEnd
                cashbackContainer.setPadding(0, 0, widthToSubtract, 0)
            }
        }
    }

    fun bindCommonItem(
        item: ProfileProgressBubblesCommonViewItem,
        animationDelay: Long? = null,
        completionListener: CompletionListener? = null,
    ) {
        // This is stored before anything is posted, so binding a newer item, even one with null
        // info, makes earlier delayed callbacks skip themselves.
        percentageAnimationViewInfo = item.percentageAnimationViewInfo
        // The local copy allows a smart cast after the null check, which the mutable property
        // would not, and the delayed lambda keeps the value bound now.
        val percentageAnimationViewInfo = item.percentageAnimationViewInfo

        if (percentageAnimationViewInfo != null) {
            cashbackCounter.setupAnimation(
                percentageAnimationViewInfo.animationInfo.startValue,
                percentageAnimationViewInfo.animationInfo.endValue,
                percentageAnimationViewInfo.postfix,
                percentageAnimationViewInfo.finalValue
            )
            // On both paths the listener fires just before animateCounter; with no delay both
            // happen synchronously within this call.
            if (animationDelay == null) {
                completionListener?.onItemCompleted(item)
                cashbackCounter.animateCounter()
            } else {
                // The check uses ==, so a later item whose info equals this one still lets the
                // callback run.
                cashbackCounter.postDelayed({
                    // Skip if another item has been bound meanwhile
                    if (this.percentageAnimationViewInfo == percentageAnimationViewInfo) {
                        completionListener?.onItemCompleted(item)
                        cashbackCounter.animateCounter()
                    }
                }, animationDelay)
            }
        } else {
            // Without animation info the item's text is shown as is, and the stored info is now
            // null, which cancels any pending delayed start.
            cashbackCounter.showText(item.text)
        }
    }

    fun setBoostLoyaltyVisibility(visible: Boolean) {
        ViewUtils.setVisible(programLoyaltyBoostContainer, visible)
    }

    fun setCashbackVisibility(visible: Boolean) {
        ViewUtils.setVisible(cashbackContainer, visible)
    }

    fun setCitybonusBalance(item: ProfileProgressBubblesCommonViewItem) {
        citybonusBalanceText.text = item.text
    }

    fun setCitybonusBalanceVisibility(visible: Boolean) {
        ViewUtils.setVisible(citybonusBalanceContainer, visible)
    }

    fun setLevel(item: ProfileProgressBubblesLevelViewItem) {
        levelText.text = item.text
        // Night is read from the view's current configuration, so explicit, follow-system and
        // auto modes all resolve to the theme actually shown.
        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        // Example: in a dark configuration the container gets levelBackgroundColorDark and the
        // text levelTextColorDark; otherwise both light variants are used.
        val levelBackgroundColor = if (isNightMode) {
            item.levelBackgroundColorDark
        } else {
            item.levelBackgroundColorLight
        }
        val levelTextColor = if (isNightMode) {
            item.levelTextColorDark
        } else {
            item.levelTextColorLight
        }

        // This tints the container's existing background drawable instead of replacing it, and the
        // values must be colour ints, not resource ids.
        levelContainer.backgroundTintList = ColorStateList.valueOf(levelBackgroundColor)
        levelText.setTextColor(levelTextColor)
    }

    fun setLevelVisibility(visible: Boolean) {
        ViewUtils.setVisible(levelContainer, visible)
    }
}
