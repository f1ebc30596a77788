/*
 * Builds the marketplace banner list once, when the provider is created, and exposes it as a
 * StateFlow. Which banners appear, and in what order, depends on the horizontal-orientation and
 * referral toggles, the partner build flavor and whether delivery is available. Nothing in this
 * class updates the flow afterwards.
 */
package app.zenvevex

import app.banners.BannerPresets
import app.featureflags2.isMarketplaceHorizontalOrientation
import app.featureflags2.isReferralEnabled
import app.feature.toggle.FeatureToggleStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import marketplace.MarketPlaceItemEntity
import app.options.interactor.OptionsInteractor
import regions.RegionsInteractor
import app.core.resources.BuildFlavor
import tariffs2.TariffsInteractor
import tgf.core.constants.TariffCategory

class MarketPlaceItemsProvider(
    private val optionsInteractor: OptionsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val config: BannerPresets,
    private val featureToggle: FeatureToggleStore
) : OptionsSource {

    private val optionsFlow = MutableStateFlow(buildOptions())

    override fun getOptions(): StateFlow<List<MarketPlaceItemEntity>> = optionsFlow

    private fun buildOptions(): List<MarketPlaceItemEntity> = buildList {
        val referralEnabled = featureToggle.isReferralEnabled
        // Delivery counts as available when optionsInteractor reports option 13 enabled for
        // CODE_INTERCITY, or when COURIER is among the available tariff categories.
        val isDeliveryEnable =
            optionsInteractor.isOptionEnable(
                RegionsInteractor.CODE_INTERCITY,
                13
            ) || tariffsInteractor.getAvailableTariffCategories().contains(TariffCategory.COURIER)

        // The horizontal layout uses only small banners, and here the referral toggle gates just
        // the loyalty banner. With referral on, a partner build and delivery available, the list
        // is loyalty, one-to-many small, for-friends small, delivery small.
        if (featureToggle.isMarketplaceHorizontalOrientation) {

            if (referralEnabled && BuildFlavor.isPartnerBuild()) {
                add(config.getLoyaltyProgramBanner())
            }

            add(config.getOneToManySmallBanner())
            add(config.getForFriendsSmallBanner())

            if (isDeliveryEnable) {
                add(config.getDeliverySmallBanner())
            }

        } else {
            if (referralEnabled) {

                if (BuildFlavor.isPartnerBuild()) {
                    add(config.getLoyaltyProgramBanner())
                }
                add(config.getOneToManyMediumBanner())

                if (isDeliveryEnable) {
                    add(config.getForFriendsMediumBanner())
                    add(config.getDeliverySmallBanner())
                } else {
                    add(config.getForFriendsBigBanner())
                }

            } else {
                // Without referral, the vertical list is one-to-many small, for-friends medium
                // and, if delivery is available, delivery big.
                add(config.getOneToManySmallBanner())
                add(config.getForFriendsMediumBanner())

                if (isDeliveryEnable) {
                    add(config.getDeliveryBigBanner())
                }
            }
        }
    }

}
