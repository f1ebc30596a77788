/*
 * Bundles every input the tracking sheet height depends on, with value equality over all seven
 * fields, so that TrackingOrderBottomSheetHeightProvider can recognise a repeated request by
 * comparing it with its cached arguments.
 */
package app.factory.settings

import app.main2.MainScreenState

class TrackingOrderBottomSheetHeightArgs(
    val mainScreenState: MainScreenState?,
    val bottomOffset: Int,
    val isNeedShowOnboardingStoriesItem: Boolean,
    val needShowRatingItem: Boolean,
    val needShowTipsItem: Boolean,
    val isBottomButtonVisible: Boolean,
    val isAcceleratorEnabled: Boolean
) {

    /**
     * Two instances are equal only when their runtime classes match and every field matches;
     * mainScreenState is compared last with ==, so two null states count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackingOrderBottomSheetHeightArgs

        if (bottomOffset != other.bottomOffset) return false
        if (isNeedShowOnboardingStoriesItem != other.isNeedShowOnboardingStoriesItem) return false
        if (needShowRatingItem != other.needShowRatingItem) return false
        if (needShowTipsItem != other.needShowTipsItem) return false
        if (isBottomButtonVisible != other.isBottomButtonVisible) return false
        if (isAcceleratorEnabled != other.isAcceleratorEnabled) return false
        return mainScreenState == other.mainScreenState
    }

    /**
     * Folds the same seven fields that equals compares, multiplying by 31 at each step, so equal
     * arguments always hash alike; a null mainScreenState contributes 0.
     */
    override fun hashCode(): Int {
        var result = bottomOffset
        result = 31 * result + isNeedShowOnboardingStoriesItem.hashCode()
        result = 31 * result + needShowRatingItem.hashCode()
        result = 31 * result + needShowTipsItem.hashCode()
        result = 31 * result + isBottomButtonVisible.hashCode()
        result = 31 * result + isAcceleratorEnabled.hashCode()
        result = 31 * result + (mainScreenState?.hashCode() ?: 0)
        return result
    }
}
