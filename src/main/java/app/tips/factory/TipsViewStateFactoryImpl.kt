/*
 * Builds the initial tips state: the list comes from TipsSelectionListFactory, and the button
 * starts disabled with the secondary style.
 */
package app.tips.factory

import app.tips.list.TipsSelectionListFactory
import app.tips.model.TipsViewState
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

class TipsViewStateFactoryImpl(
    private val tipsSelectionListFactory: TipsSelectionListFactory
) : TipsViewStateFactory {

    /**
     * Every call passes the fixed values 0 and false to the list factory, whatever tips are given.
     */
    override fun create(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsViewState =
        TipsViewState(
            tipsSelectionListFactory.create(relevantTips, 0, false),
            true,
            ButtonComponent.State.DISABLED,
            ButtonComponent.Style.SECONDARY
        )
}
