/*
 * Builds the tips section by passing the relevant tips to the injected mapper and wrapping the
 * mapped list in a state with a bright background and a secondary button.
 */
package app.di.storage

import app.rating.tips2.TipsState
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import core.location.di.RelevantTipMapper

class TipsSectionProviderImpl(
    private val tipsSelectionListFactory: RelevantTipMapper
) : TipsSectionProvider {

    override fun createTipsSection(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsState? {
        // Always returns a state, never null, even for an empty tip list, and the button starts
        // disabled.
        return TipsState(
            tips = tipsSelectionListFactory.mapTips(
                relevantTips,
                0,
                false
            ),
            brightBg = true,
            buttonState = ButtonComponent.ButtonState.DISABLED,
            buttonStyle = ButtonComponent.ButtonType.SECONDARY
        )
    }
}
