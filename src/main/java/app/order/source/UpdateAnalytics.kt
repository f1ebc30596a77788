/*
 * Sends update-screen analytics through the tagged logger. Each public report method maps its
 * input to a ScreenType, then logs either a show event or an action event that carries a
 * SelectType. UpdateSource values map to flexible screens. The forced methods take no source and
 * always use FORCED.
 */
package app.order.source

import app.log.TaggedLogger

class UpdateAnalytics(private val logger: TaggedLogger) {

    /**
     * The when is exhaustive, so a new UpdateSource value will not compile until it gets a screen
     * type here.
     */
    private fun toScreenType(source: UpdateSource): ScreenType {
        return when (source) {
            UpdateSource.PREORDER -> ScreenType.FLEXIBLE_ON_START
            UpdateSource.ON_WAY -> ScreenType.FLEXIBLE_ON_WAY
        }
    }

    private fun logAction(screenType: ScreenType, selectType: SelectType) {
        val params = hashMapOf(
            "screen_type" to screenType.analyticsValue,
            "select_type" to selectType.analyticsValue
        )
        logger.logEvent("App Update - Action", params)
    }

    private fun logShow(screenType: ScreenType) {
        val params = hashMapOf(
            "screen_type" to screenType.analyticsValue
        )
        logger.logEvent("App Update - Show", params)
    }

    fun reportUpdate(source: UpdateSource) {
        logAction(toScreenType(source), SelectType.UPDATE)
    }

    fun reportClose(source: UpdateSource) {
        logAction(toScreenType(source), SelectType.CLOSE)
    }

    fun reportPostpone(source: UpdateSource) {
        logAction(toScreenType(source), SelectType.POSTPONE)
    }

    fun reportShow(source: UpdateSource) {
        logShow(toScreenType(source))
    }

    fun reportForcedUpdate() {
        logAction(ScreenType.FORCED, SelectType.UPDATE)
    }

    fun reportForcedShow() {
        logShow(ScreenType.FORCED)
    }

    private companion object
}
