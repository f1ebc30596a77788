/*
 * Computes the collapsed peek height in pixels of the order and trip tracking bottom sheet.
 * calculate picks a base dimension from the main screen state, adds the heights of the stories,
 * rating, tips, bottom button and accelerator blocks that the arguments ask for, and finally adds
 * the caller's bottom offset. Each block height is read from ResourceProvider on first use and
 * then kept for the life of the instance. Only the last argument set and its result are
 * remembered, so a call repeated with equal arguments returns at once without any resource
 * lookups.
 */
package app.factory.settings

import com.zennomex.R
import app.main2.MainScreenState
import app.core3.ResourceProvider

/**
 * Высчитывает высоты для шторки статусов заказа и статусов поездки
 */
internal class TrackingOrderBottomSheetHeightProvider(
    private val resourceUtils: ResourceProvider
) : TrackingOrderBottomSheetHeightCalculator {

    /**
     * Single entry cache, replaced after every miss; a hit depends on
     * TrackingOrderBottomSheetHeightArgs.equals.
     */
    private var lastResult: Pair<TrackingOrderBottomSheetHeightArgs, Int>? = null

    /**
     * Each lazy height is read from resources on first access, so a dimension used by no branch is
     * never loaded.
     */
    private val margin16Height by lazy { loadMargin16Height() }

    private val onboardingStoryCellHeight by lazy { loadOnboardingStoryCellHeight() }
    private val ratingTitleHeight by lazy { loadRatingTitleHeight() }
    private val ratingHeight by lazy { loadRatingHeight() }
    private val tipsHeight by lazy { loadTipsHeight() }
    private val ratingDividerHeight by lazy { loadRatingDividerHeight() }
    private val bottomButtonPeekHeight by lazy { loadBottomButtonPeekHeight() }
    private val acceleratorButtonPeekHeight by lazy { loadAcceleratorButtonPeekHeight() }

    override fun calculate(
        args: TrackingOrderBottomSheetHeightArgs
    ): Int {
        // With no cached entry the comparison is null == args, which is false because args is
        // non-null; on a match, lastResult is non-null, which the !! below relies on.
        if (lastResult?.first == args) {
            return lastResult!!.second
        }
        val mainScreenState = args.mainScreenState
        // The rating title and divider are shown whenever either the rating or the tips block is
        // visible.
        val containsRatingItems = args.needShowRatingItem || args.needShowTipsItem
        val peekHeightRes = when (mainScreenState) {
            MainScreenState.PROCESSING_ORDER,
            MainScreenState.FINDING_DRIVER -> R.dimen.bs_tracking_order_finding_driver_peek_height

            // Both driver found states share one branch; the later order dimension is chosen when
            // mainScreenState.isDriverFoundLaterOrder() returns true.
            MainScreenState.DRIVER_FOUND_LATER_ORDER,
            MainScreenState.DRIVER_FOUND -> getDriverFoundPeekHeight(
                mainScreenState.isDriverFoundLaterOrder(),
            )

            MainScreenState.DRIVER_WAIT -> R.dimen.bs_tracking_order_driver_waiting_peek_height
            MainScreenState.TRIP_ON_WAY -> getTripOnWayPeekHeight(
                containsRatingItems,
            )

            else -> {
                // Any other state, including a null one, has no base height and ends the
                // calculation here, as the interface declares.
                throw IllegalArgumentException(
                    "Could not resolve bottom sheet height for state $mainScreenState"
                )
            }
        }
        var peekHeight = resourceUtils.getDimensionPixelSize2(peekHeightRes)
        // Stories are added only for states whose isTripActive() returns true.
        if (mainScreenState?.isTripActive() == true && args.isNeedShowOnboardingStoriesItem) {
            peekHeight += calculateOnboardingPeekHeight(containsRatingItems)
        }
        if (containsRatingItems) {
            // заголовок таба с отзывом
            peekHeight += ratingTitleHeight + ratingDividerHeight
        }
        if (args.needShowRatingItem) {
            peekHeight += ratingHeight
        }
        if (args.needShowTipsItem) {
            peekHeight += tipsHeight
        }
        // The bottom button adds height only together with tips; a visible button without tips
        // adds nothing.
        if (args.needShowTipsItem && args.isBottomButtonVisible) {
            peekHeight += bottomButtonPeekHeight
        }
        // The accelerator button counts only while the order is processing or a driver is being
        // searched for.
        if (args.isAcceleratorEnabled &&
            (mainScreenState == MainScreenState.PROCESSING_ORDER ||
                mainScreenState == MainScreenState.FINDING_DRIVER)
        ) {
            peekHeight += acceleratorButtonPeekHeight
        }
        // Example: base 300 with rating shown only (title 40 + divider 2 + rating 120) and
        // bottomOffset 16 gives 300 + 42 + 120 + 16 = 478.
        peekHeight += args.bottomOffset
        lastResult = args to peekHeight
        return peekHeight
    }

    private fun getTripOnWayPeekHeight(
        containsRatingItems: Boolean,
    ) = R.dimen.bs_tracking_order_trip_on_way_peek_height

    private fun getDriverFoundPeekHeight(
        isLaterOrderState: Boolean
    ) = if (isLaterOrderState) {
        R.dimen.bs_tracking_order_driver_found_later_order_peek_height
    } else {
        R.dimen.bs_tracking_order_driver_found_peek_height
    }

    /**
     * Adds a 16dp margin plus a share of the story cell height: for margin 48 and cell 200 this
     * gives 48 + 160 = 208 without rating, or 48 + 2 = 50 with it; toInt truncates toward zero.
     */
    private fun calculateOnboardingPeekHeight(
        containsRatingItems: Boolean
    ): Int {
        val totalStoryRatioInBottomSheet = if (
            containsRatingItems.not()
        ) {
            STORY_HEIGHT_RATIO_IN_BOTTOM_SHEET
        } else {
            STORY_HEIGHT_RATIO_IN_BOTTOM_SHEET_WITH_RATING
        }
        return (margin16Height + onboardingStoryCellHeight * totalStoryRatioInBottomSheet).toInt()
    }

    private fun loadOnboardingStoryCellHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.onboarding_story_cell_height)

    private fun loadMargin16Height() = resourceUtils.getDimensionPixelSize2(R.dimen.margin_16dp)

    private fun loadRatingDividerHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.bs_tracking_order_rating_divider_height)

    private fun loadRatingHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.bs_tracking_order_rating_height)

    private fun loadBottomButtonPeekHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.bs_tracking_order_bottom_button_peek_height)

    private fun loadAcceleratorButtonPeekHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.bs_tracking_order_accelerator_button_peek_height)

    private fun loadTipsHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.bs_tracking_order_tips_height)

    private fun loadRatingTitleHeight() =
        resourceUtils.getDimensionPixelSize2(R.dimen.bs_tracking_order_rating_title_height)

    private companion object {
        // доля высоты ячейки сторис, видимая в шторке
        const val STORY_HEIGHT_RATIO_IN_BOTTOM_SHEET = 0.8f
        // With the rating block present, almost none of the story cell counts, leaving little more
        // than the margin.
        const val STORY_HEIGHT_RATIO_IN_BOTTOM_SHEET_WITH_RATING = 0.01f
    }
}
