/*
 * Records which onboarding hints have been shown by writing one flag per type to AppPreferences.
 * It also keeps an ordered in-memory map for the start-up onboarding types. markOnboardingShown
 * updates that map only when the call comes from the start flow and the type has an entry in it.
 */
package onboarding

import app.core.resources.ResourceProvider
import app.settings.AppPreferences
import featuretoggle.FeatureToggles
import onboarding.OnboardingType.DELIVERY_TARIFF
import onboarding.OnboardingType.FASTEST_TARIFF
import onboarding.OnboardingType.FOLLOW_ME
import onboarding.OnboardingType.TAXI_FOR_FRIEND

class OnboardingManager(
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences,
    private val featureToggle: FeatureToggles
) {

    /**
     * Потоковый индекс для идентификации проинициализированнной
     * но невыведенной на экран подсказки.
     */
    private var currentIndex = -1

    /**
     * Сопоставление онбордингов с флагами их просмотра
     */
    private fun getShownMap() = linkedMapOf(
        FASTEST_TARIFF to true,
        TAXI_FOR_FRIEND to true
    )

    /**
     * The map is built once for each manager, so its entries last only as long as this instance,
     * and both entries start as true.
     */
    private val shownMap = getShownMap()

    /**
     * Отметить каждый онбординг как отображенный
     */
    fun markOnboardingShown(onboardingType: OnboardingType, isStartOnboarding: Boolean) {
        when (onboardingType) {
            FOLLOW_ME -> appPrefs.isFollowMeOnboardingShown = true
            DELIVERY_TARIFF -> appPrefs.isDeliveryTariffOnboardingShown = true
            FASTEST_TARIFF -> appPrefs.isFastestTariffOnboardingShown = true
            TAXI_FOR_FRIEND -> appPrefs.isTaxiForFriendOnboardingShown = true
        }
        // FOLLOW_ME and DELIVERY_TARIFF have no entry in the map, so for these two types only the
        // preference is written.
        if (isStartOnboarding && shownMap.contains(onboardingType)) {
            shownMap[onboardingType] = true
        }
    }
}
