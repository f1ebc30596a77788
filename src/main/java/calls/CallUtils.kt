package calls

import design.toggle.DesignSystemFeatureToggle

/**
 * Call helper that AppNotificationFactory makes with the design system's kit toggle. It has no
 * members yet: nothing calls any.
 */
class CallUtils(private val designKit: DesignSystemFeatureToggle)
