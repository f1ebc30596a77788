/*
 * Backs the loyalty-profile bottom sheet. It builds one privilege page from city settings and from
 * the cashback areas of the order's city. It also loads a referral promo into a separate part of
 * the state, copies the referral code on tap, and swaps the curtain content to balance history.
 * initialize() fills the content synchronously and starts the referral load only when the feature
 * toggle allows it. referralJob keeps overlapping referral loads from starting. modalCurtainId
 * must be set before openModalCurtain can do anything.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel

import android.app.Application
import app.loyalty.history.LoyaltyProgramHistoryFragment as LoyaltyProgramBalanceHistoryFragment
import clipboard.ClipboardHelper
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.loyaltyprogram.domain.entity.newprofile.LoyaltyProgramLevelEntity
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.PrivilegeCard
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.PrivilegeSection
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import curtain.CurtainManager
import app.featureflags2.isReferralEnabled
import app.feature.toggle.FeatureToggleStore
import app.requests.ImageUrlBuilder
import app.requests.ImageUrlBuilder.LoyaltyImage
import app.inappnotification.factory.AppNotificationFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import loyalty.profile.LoyaltyProgramProfileBsState
import app.loyalty.CashbackType
import loyaltyresources.ColorRes
import loyaltyresources.LoyaltyStringRes
import loyaltyresources.PluralRes
import ui.sheet.NavigationMode
import app.order.preparing.PreparingOrderPresenter
import promo.interactor.PiramideInteractor
import app.core.price.NumberFormatter
import app.core.price.PriceFormatter
import app.promo2.ReferralPromo
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import strings.StringRes
import tgf.feature.inappnotification.AppNotificationController

class LoyaltyProgramProfileBsViewModel(
    private val application: Application,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val resourceProvider: ResourceProvider,
    private val modalCurtainController: CurtainManager,
    private val piramideInteractor: PiramideInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val featureToggle: FeatureToggleStore,
    private val priceFormat: PriceFormatter
) : BaseViewModel<LoyaltyProgramProfileBsState>() {

    /**
     * Set to an empty list by loadProfile and not read anywhere else in this class.
     */
    private var levels: List<LoyaltyProgramLevelEntity>? = null
    /**
     * Coroutine of the latest referral load. loadReferralState uses it to avoid starting a second
     * load while one is still running.
     */
    private var referralJob: Job? = null
    /**
     * Curtain that hosts this sheet. While it is null, openModalCurtain does nothing.
     */
    private var modalCurtainId: String? = null

    /**
     * Starts with content Loading and the referral banner hidden. If the referral toggle is off,
     * referralState stays ReferralHidden, because loadReferralState is never called.
     */
    override fun createState() = LoyaltyProgramProfileBsState(
        contentState = LoyaltyProgramProfileBsState.ContentState.Loading,
        referralState = LoyaltyProgramProfileBsState.ReferralState.ReferralHidden
    )

    fun setModalCurtainId(modalCurtainId: String) {
        this.modalCurtainId = modalCurtainId
    }

    fun initialize() {
        loadProfile()
        if (featureToggle.isReferralEnabled) {
            loadReferralState()
        }
        onBecomeVisible()
    }

    private fun onBecomeVisible() {
    }

    /**
     * Builds up to two sections: a cashback section with zero to two cards, and a discount section
     * with one card. A section is added only when it has something above zero to show. With no
     * cashback areas, no city cashback rate and a zero city ratio, privilegeList is empty.
     */
    private fun buildProfilePageData(): LoyaltyProgramProfilePageData {
        val privilegeSections = mutableListOf<PrivilegeSection>()

        val orderedSectionCards = mutableListOf<PrivilegeCard>()

        val currentCashbackSize = crossCitySettingsInteractor
            .getCityAreas(preparingOrderInteractor.preparingOrder.cityId)
        // Empty area lists fall back to 0.0. That makes maxCashbackInt 0, so the regular cashback
        // card is skipped.
        val maxCashback = currentCashbackSize.maxByOrNull { it.cashbackPercent }?.cashbackPercent
            ?: 0.0
        val minCashback = currentCashbackSize.minByOrNull { it.cashbackPercent }?.cashbackPercent
            ?: 0.0
        // The fraction becomes a whole percent, with the decimals cut off. For example, 0.05 gives
        // 5 and 0.055 also gives 5.
        val maxCashbackInt = (maxCashback * PERCENT).toInt()

        // Equal min and max give a plain value such as "5%". Areas at 0.03 and 0.05 use the "up
        // to" string with 5.
        val cashbackTitle = if (maxCashback == minCashback) {
            "$maxCashbackInt%"
        } else {
            resourceProvider.getFormattedString(StringRes.cashbackUpToPercent, maxCashbackInt)
        }

        // Null settings or a null rate become null here and count as 0 below. A rate of 0.015
        // becomes 1.5.
        val gazpromCashbackPercent =
            citySettingsInteractor.getSettings()?.cashbackRate?.times(PERCENT)
                ?.toFloat()
        // The settings-rate card comes first, so it sits before the regular cashback card in the
        // section.
        if ((gazpromCashbackPercent ?: 0F) > 0) {
            orderedSectionCards.add(
                PrivilegeCard(
                    type = CashbackType.GAZPROM_CASHBACK,
                    title = NumberFormatter.formatFloat(
                        gazpromCashbackPercent ?: 0F,
                        1
                    ) + "%",
                    subtitle = resourceProvider.getFormattedString(StringRes.gazpromCashbackDescription),
                    backgroundColor = resourceProvider.getColor(ColorRes.gazpromTitle),
                    image = ImageUrlBuilder.loyaltyImageUrl(LoyaltyImage.GAZPROM_BONUS),
                    tags = listOf(),
                    showActionButton = citySettingsInteractor.getSettings()
                        ?.isBonusAccrualAllowed != true,
                    actionButtonText = resourceProvider.getString2(StringRes.gazpromCashbackDisabled)
                )
            )
        }

        if (maxCashbackInt > 0) {
            orderedSectionCards.add(
                PrivilegeCard(
                    type = CashbackType.CASHBACK,
                    title = cashbackTitle,
                    subtitle = if (BuildFlavor.isWbTaxiBuild) {
                        resourceProvider.getString2(StringRes.cashbackDescriptionWb)
                    } else {
                        resourceProvider.getString2(StringRes.cashbackDescription)
                    },
                    backgroundColor = resourceProvider.getColor(ColorRes.primaryTitle),
                    image = if (BuildFlavor.isWbTaxiBuild) {
                        ImageUrlBuilder.loyaltyImageUrl(LoyaltyImage.CAR_WB)
                    } else {
                        ImageUrlBuilder.loyaltyImageUrl(LoyaltyImage.CAR_YELLOW)
                    },
                    tags = listOf()
                )
            )
        }

        if (orderedSectionCards.isNotEmpty()) {
            privilegeSections.add(
                PrivilegeSection(
                    title = resourceProvider.getString2(StringRes.cashbackSectionTitle),
                    cards = orderedSectionCards
                )
            )
        }

        // The ratio for the selected address index is turned into a whole percent. For example,
        // 0.1 gives 10 and 0.004 gives 0. A result of 0 or below adds no discount section.
        val imperaCityRatio = (citySettingsInteractor.getCityRatio(
            preparingOrderInteractor.getSelectedAddressIndex()
        ) * 100).toInt()
        if (imperaCityRatio > 0) {
            privilegeSections.add(
                PrivilegeSection(
                    title = if (BuildFlavor.isWbTaxiBuild) {
                        resourceProvider.getString2(StringRes.discountSectionTitleWb)
                    } else {
                        resourceProvider.getString2(StringRes.discountSectionTitle)
                    },
                    cards = listOf(
                        PrivilegeCard(
                            type = CashbackType.UNKNOWN,
                            title = resourceProvider.getFormattedString(
                                LoyaltyStringRes.discountPercent,
                                imperaCityRatio
                            ),
                            subtitle = resourceProvider.getString2(StringRes.discountDescription),
                            backgroundColor = resourceProvider.getColor(ColorRes.primaryTitle),
                            image = ImageUrlBuilder.loyaltyImageUrl(LoyaltyImage.ORDER_SALE),
                            tags = listOf()
                        )
                    )
                )
            )
        }

        // The level and recommendation texts are fixed strings and do not depend on any loaded
        // level.
        return LoyaltyProgramProfilePageData(
            isHomeBody = false,
            level = resourceProvider.getString2(StringRes.privilegesTitle),
            levelRecommendation = resourceProvider.getString2(StringRes.privilegesDisabledDescription),
            privilegeList = privilegeSections
        )
    }

    /**
     * No network call is made here. The let always runs on the freshly set list, so the content
     * moves from Loading to LoadedContent with a single page, and no pagination items, right away.
     */
    private fun loadProfile() {
        levels = listOf()
        levels?.let {
            setState(
                requireState().copy(
                    contentState = LoyaltyProgramProfileBsState.ContentState.LoadedContent(
                        paginationItems = listOf(),
                        pageData = listOf(buildProfilePageData()),
                        userCurrentPosition = 0
                    )
                )
            )
        }
    }

    private fun loadReferralState() {
        // A load starts only when there is no job yet or the previous one has completed. A reload
        // tapped while a request is pending is ignored.
        if (referralJob?.isCompleted ?: true) {
            referralJob = launch {
                // The referral state is first replaced with ReferralError. It is then overwritten
                // with the banner or idle state when loadPromo returns.
                setState(
                    requireState().copy(referralState = LoyaltyProgramProfileBsState.ReferralState.ReferralError)
                )

                // A null promo state leads to ReferralIdle, not to a banner.
                val referralState = piramideInteractor.loadPromo().state

                setState(
                    requireState().copy(
                        referralState =
                        referralState?.let {
                            LoyaltyProgramProfileBsState.ReferralState.ReferralBanner(
                                referralCode = it.getReferralCode(),
                                bannerDescriptionText = buildReferralText(it)
                            )
                        } ?: LoyaltyProgramProfileBsState.ReferralState.ReferralIdle
                    )
                )
            }
        }
    }

    /**
     * Joins a child-bonus phrase and a parent-bonus plural into the referralText template. The
     * child phrase is empty when there is no child promo.
     */
    private fun buildReferralText(state: ReferralPromo): String {
        val childBonus = when (val promo = state.getChildPromo()) {
            is ReferralPromo.PercentBonus -> {
                val bonusValue = priceFormat.formatPrice(promo.getValue())
                // A trip count of exactly 1 selects the first-trip wording. Any other count uses
                // the trips plural with that count.
                if (promo.getTripsCount() == 1) {
                    resourceProvider.getFormattedString(LoyaltyStringRes.childBonusFirstTrip, bonusValue)
                } else {
                    resourceProvider.getFormattedString(
                        LoyaltyStringRes.childBonusTrips,
                        bonusValue,
                        resourceProvider.getPluralString(PluralRes.trips, promo.getTripsCount())
                    )
                }
            }
            is ReferralPromo.FixedBonus -> {
                // The value is multiplied by 100 before one-decimal formatting, so 0.1 becomes
                // 10.0 before the "%" is appended.
                val bonusValue = NumberFormatter
                    .formatDecimal(promo.getValue() * PERCENT, 1) + "%"
                if (promo.getTripsCount() == 1) {
                    resourceProvider.getFormattedString(LoyaltyStringRes.childBonusFirstTrip, bonusValue)
                } else {
                    resourceProvider.getFormattedString(
                        LoyaltyStringRes.childBonusTrips,
                        bonusValue,
                        resourceProvider.getPluralString(PluralRes.trips, promo.getTripsCount())
                    )
                }
            }
            null -> ""
        }

        val parentBonus = priceFormat.formatPrice(state.getOneTimeBonus(), false)
        // The plural form is chosen by the bonus's decimal value with its fraction cut off. For
        // example, 99.9 picks the form for 99, while the text itself uses the formatted price.
        val parentBonusCount = priceFormat.toDecimalValue(state.getOneTimeBonus()).toInt()
        val parentBonusPlural = if (BuildFlavor.isWbTaxiBuild) {
            resourceProvider.getPluralString(PluralRes.parentBonusWb, parentBonusCount, parentBonus)
        } else {
            resourceProvider.getPluralString(PluralRes.parentBonus, parentBonusCount, parentBonus)
        }
        return resourceProvider.getFormattedString(
            LoyaltyStringRes.referralText,
            childBonus,
            parentBonusPlural
        )
    }

    fun onItemMoved(isBySwipe: Boolean, fromPosition: Int, toPosition: Int) {

    }

    /**
     * Replaces the sheet's curtain content with the balance-history fragment, navigating forward.
     */
    fun openModalCurtain() {
        modalCurtainId?.let {
            modalCurtainController.switchCurtainContent(
                contentFragment = LoyaltyProgramBalanceHistoryFragment.newInstance(),
                curtainId = it,
                transitionType = NavigationMode.NAVIGATE_TO)
        }
    }

    /**
     * Acts only when the current referral state is a banner with a non-empty code. The "copied"
     * notification appears only if the clipboard helper reports success.
     */
    fun onBonusClick() {
        val promoCodeText = (requireState().referralState
            as? LoyaltyProgramProfileBsState.ReferralState.ReferralBanner)?.referralCode
        if (promoCodeText?.isNotEmpty() == true) {
            val copied = ClipboardHelper.copyToClipboard(application.applicationContext, promoCodeText)
            if (copied) {
                appNotificationController.showNotification(
                    appNotificationBuilder.createNeutral(resourceProvider.getString2(
                        LoyaltyStringRes.referralCodeCopied))
                )
            }
        }
    }

    /**
     * Subject to the same guard against overlapping loads as loadReferralState, and it runs even
     * when the referral toggle is off.
     */
    fun reloadReferralState() {
        loadReferralState()
    }

    private companion object {
        /**
         * Factor that turns stored fractions into percents, as used for cashback, the settings
         * rate and fixed referral bonuses.
         */
        const val PERCENT = 100.0
    }
}
