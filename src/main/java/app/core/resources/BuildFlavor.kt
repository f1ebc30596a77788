package app.core.resources

/**
 * Build switches fixed to constants. isProductionFlavor just mirrors isProductionBuild, and
 * getAppName always takes the non-partner branch.
 */
object BuildFlavor {
    fun getAppName(): String {
        return if (isPartnerBuild()) {
            "Partner Cab"
        } else {
            "Example Rides"
        }
    }

    fun isAnalyticsEnabled(): Boolean {
        return true
    }

    @JvmStatic
    fun isDebugBuild(): Boolean {
        return false
    }

    fun isPushEnabled(): Boolean {
        return true
    }

    fun isMapsEnabled(): Boolean {
        return false
    }

    @JvmStatic
    fun isProductionBuild(): Boolean {
        return true
    }

    fun isProductionDebugBuild(): Boolean {
        return false
    }

    @JvmStatic
    fun isProductionFlavor(): Boolean {
        return isProductionBuild()
    }

    fun isPartnerBuild(): Boolean {
        return false
    }

    /** A build that may not edit route addresses from search; this build is not one. */
    fun isRestrictedBuild(): Boolean {
        return false
    }

    /** The RuStore build (the rate-app dialog names that store); this build is not one. */
    fun isTaxiMode(): Boolean {
        return false
    }

    /** The sign-in agreement names the licence agreement (false) or the terms of service (true). */
    val useTermsOfService: Boolean
        get() = false

    /** The partner (WB) taxi flavor shows its own account, loyalty and referral texts; this build is not it. */
    val isWbTaxiBuild: Boolean
        get() = isPartnerBuild()
}
