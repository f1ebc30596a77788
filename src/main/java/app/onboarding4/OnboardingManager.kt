/*
 * Records which onboardings have been shown by setting one AppPreferences flag per OnboardingType,
 * and keeps an in-memory map for the onboardings tracked at start.
 */
package app.onboarding4

import app.core.resources.ResourceProvider
import app.feature.toggle.FeatureToggleStore
import app.settings.AppPreferences

class OnboardingManager(
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences,
    private val featureToggle: FeatureToggleStore,
) {

    private var selectedIndex = -1

    /**
     * Built once at construction; only FASTEST_TARIFF and TAXI_FOR_FRIEND are keys.
     */
    private val onboardingStateMap = buildStateMap()

    // Onboardings that are tracked when started, in display order
    private fun buildStateMap(): LinkedHashMap<OnboardingType, Boolean> {
        return linkedMapOf(
            OnboardingType.FASTEST_TARIFF to true,
            OnboardingType.TAXI_FOR_FRIEND to true
        )
    }

    /**
     * The preference flag is always set, whether or not the onboarding is starting.
     */
    fun applyOnboarding(onboardingType: OnboardingType, isStartOnboarding: Boolean) {
        when (onboardingType) {
            OnboardingType.FOLLOW_ME -> appPrefs.isFollowMeOnboardingShown = true
            OnboardingType.DELIVERY_TARIFF -> appPrefs.isDeliveryTariffOnboardingShown = true
            OnboardingType.FASTEST_TARIFF -> appPrefs.isFastestTariffOnboardingShown = true
            OnboardingType.TAXI_FOR_FRIEND -> appPrefs.isTaxiForFriendOnboardingShown = true
        }
        // FOLLOW_ME and DELIVERY_TARIFF are not keys, so for them only the preference changes.
        if (isStartOnboarding && onboardingStateMap.containsKey(onboardingType)) {
            onboardingStateMap[onboardingType] = true
        }
    }

    companion object
}
