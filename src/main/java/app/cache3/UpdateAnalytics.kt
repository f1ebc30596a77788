/*
 * Turns update-prompt interactions into two analytics events sent through TaggedLogger. "App
 * Update - Show" carries only screen_type, and "App Update - Action" also carries select_type.
 * Flexible prompts pass an UpdateSource, which toScreenType maps to a ScreenType. The forced
 * methods always use FORCED. Calls are independent, and no state is kept between them.
 */
package app.cache3

import app.log.TaggedLogger

class UpdateAnalytics(
  private val logger: TaggedLogger
) {
    fun trackUpdate(source: UpdateSource) {
        trackAction(
            screenTypeValue = toScreenType(source),
            selectTypeValue = SelectType.UPDATE
        )
    }

    fun trackClose(source: UpdateSource) {
        trackAction(
            screenTypeValue = toScreenType(source),
            selectTypeValue = SelectType.CLOSE
        )
    }

    fun trackPostpone(source: UpdateSource) {
        trackAction(
            screenTypeValue = toScreenType(source),
            selectTypeValue = SelectType.POSTPONE
        )
    }

    fun trackShown(source: UpdateSource) {
        val screenType = toScreenType(source)

        trackShow(screenTypeValue = screenType)
    }

    /**
     * The forced path skips UpdateSource, so ScreenType.FORCED is logged only from this method and
     * trackForcedShow.
     */
    fun trackForcedUpdate() {
        trackAction(
            screenTypeValue = ScreenType.FORCED,
            selectTypeValue = SelectType.UPDATE
        )
    }

    fun trackForcedShow() {
        trackShow(
            screenTypeValue = ScreenType.FORCED
        )
    }

    private fun trackAction(
        screenTypeValue: ScreenType,
        selectTypeValue: SelectType
    ) {
        // Values are the enums' lowercase strings. For example, trackPostpone(ON_WAY) logs
        // screen_type=flexible_on_way and select_type=postpone.
        val params = HashMap<String, Any?>().apply {
            put("screen_type", screenTypeValue.analyticsValue)
            put("select_type", selectTypeValue.analyticsValue)
        }

        logger.logEvent("App Update - Action", params)
    }

    private fun trackShow(
        screenTypeValue: ScreenType
    ) {
      val params = HashMap<String, Any?>().apply {
        put("screen_type", screenTypeValue.analyticsValue)
      }

        logger.logEvent("App Update - Show", params)
    }

    /**
     * The when has no else branch, so adding an UpdateSource value fails compilation until it is
     * mapped here. PREORDER maps to flexible_on_start.
     */
    private fun toScreenType(source: UpdateSource) = when (source) {
        UpdateSource.PREORDER -> ScreenType.FLEXIBLE_ON_START
        UpdateSource.ON_WAY -> ScreenType.FLEXIBLE_ON_WAY
    }

    private companion object
}
