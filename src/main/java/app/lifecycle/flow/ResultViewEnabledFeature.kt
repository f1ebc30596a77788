package app.lifecycle.flow

/**
 * Feature handler that returns if result page is enabled.
 */
class ResultViewEnabledFeature : ResultViewFeatureHandler {

    /**
     * Result page stays enabled until a merchant event says otherwise.
     */
    private var enabled = true

    override fun getValue(getEvent: ResultViewQuery): Boolean {
        return enabled
    }

    override fun setValue(setResultViewEvent: ResultViewEvent) {
        // Any event other than IsResultViewEnabledByMerchant throws ClassCastException here.
        enabled = (setResultViewEvent as IsResultViewEnabledByMerchant).isEnabled
    }
}
