/*
 * Each public method reports one fixed in-app update UI event name, covering flexible and forced
 * update prompts, through the injected logger. All of them go through trackEvent.
 */
package app.inappupdate.analytics

import logging.Logger

class InAppUpdateAnalytics(
    private val logger: Logger
) {
    /**
     * Every event is written under the same tag, so entries differ only by the event name string.
     */
    private fun trackEvent(event: String, params: Map<String, Any?>? = null) {
        logger.log("InAppUpdateUi", event)
    }

    fun trackFlexibleCanceled() {
        trackEvent("flexible_canceled")
    }

    fun trackFlexibleRestored() {
        trackEvent("flexible_restored")
    }

    fun trackFlexibleShowFirstTime() {
        trackEvent("flexible_show_first_time")
    }

    fun trackFlexibleActionButtonClick() {
        trackEvent("flexible_action_button_click")
    }

    fun trackFlexibleCancelButtonClick() {
        trackEvent("flexible_cancel_button_click")
    }

    fun trackForceRestored() {
        trackEvent("force_restored")
    }

    fun trackForceShowFirstTime() {
        trackEvent("force_show_first_time")
    }

    fun trackForceActionButtonClick() {
        trackEvent("force_action_button_click")
    }

    private companion object {
    }
}
