package feature.rating.tips

import app.rating.TipItemsBuilder
import app.rating.di2.TipsState
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

class TipsSelectionMapperImpl(
    private val tipItemsBuilder: TipItemsBuilder
) : TipsSelectionMapper {

    /**
     * No tip is selected at first (amount 0 matches none of the offered tips), so the button starts
     * disabled and the user has to pick one.
     */
    override fun createTipsSelection(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsState =
        TipsState(
            tipSelectionList = tipItemsBuilder.buildTipItems(relevantTips, 0, false),
            updateTipSelectionList = true,
            bottomButtonState = ButtonComponent.ButtonState.DISABLED,
            bottomButtonType = ButtonComponent.ButtonType.SECONDARY
        )
}
