/*
 * View model for choosing what share, in whole percent, of the Spasibo bonus balance to use. The
 * first state comes from the cached bonus entity if there is one, or else from a loading
 * placeholder. initScreen() then fetches the balance when needed. decrement() and increase() step
 * the percent and restyle the done button by comparing it with initialValue. save() closes the
 * screen and stores the value as a fraction only when it changed.
 */
package com.zennomex.feature.payments.presentation.sber.settings

import com.zennomex.core.ui.mvvm.BaseViewModel
import text.format.ApiErrorMessages
import app.core.ui.DismissEvent
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.PaymentsInteractor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.inappnotification.factory.AppNotificationFactory
import regions.RegionsInteractor
import app.core.resources.ResourceProvider
import app.configuration.CitySettingsInteractor
import sber.spasibo.settings.SberSpasiboSettingViewState as SberSpasiboSettingState
import strings.StringRes
import tgf.feature.inappnotification.AppNotificationController

class SberSpasiboSettingViewModel(
    private val bankCardsInteractor: BankCardsInteractor,
    private val paymentsInteractor: PaymentsInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val apiErrorUtils: ApiErrorMessages,
    private val resourceUtils: ResourceProvider,
    private val citySettingsInteractor: CitySettingsInteractor,
) : BaseViewModel<SberSpasiboSettingState>() {

    /**
     * This is the percent read once, at construction. It is the baseline both for the
     * changed/unchanged styling and for the save() check.
     */
    private var initialValue: Int = getInitialValue()

    override fun createState(): SberSpasiboSettingState {
        val spasiboEntity = bankCardsInteractor.sberSpasiboEntity

        val initialValue = getInitialValue()

        return when {
            spasiboEntity != null -> {
                // With a cached entity, balance and rate come from it. The other branch uses
                // balance 0, rate 1f and isBalanceLoading = true, so initScreen() knows it must
                // fetch.
                SberSpasiboSettingState(
                    isBalanceLoading = false,
                    balance = spasiboEntity.amount,
                    settingPercent = initialValue,
                    awardPercent = getCitySetting(),
                    incButtonEnabled = initialValue < 99,
                    decButtonEnabled = initialValue > 1,
                    exchangeRate = spasiboEntity.changeRate.toFloat(),
                    isDoneButtonPrimaryStyle = false,
                    doneButtonText = resourceUtils.getString(StringRes.dataUnchangedText)
                )
            }
            else -> {
                SberSpasiboSettingState(
                    isBalanceLoading = true,
                    balance = 0,
                    settingPercent = getInitialValue(),
                    awardPercent = getCitySetting(),
                    incButtonEnabled = initialValue < 99,
                    decButtonEnabled = initialValue > 1,
                    exchangeRate = 1f,
                    isDoneButtonPrimaryStyle = false,
                    doneButtonText = resourceUtils.getString(StringRes.dataUnchangedText)
                )
            }
        }
    }

    fun initScreen() {
        // Skips the request only when a cached entity exists and the state has stopped loading. In
        // every other case it loads again.
        if (bankCardsInteractor.sberSpasiboEntity != null && requireState().isBalanceLoading.not()) return

        launch {
            val cityId = RegionsInteractor.cityId
            val response = bankCardsInteractor.loadSberSpasiboBonus(cityId)
            // On failure the error text comes from the API error when there is one, or else from
            // the default string. The state keeps isBalanceLoading = true.
            if (response.isOk.not()) {
                showNotification(
                    message = response.error?.let { apiErrorUtils.getMessageForApiError(it) }
                        ?: resourceUtils.getString(StringRes.defaultError)
                )
                return@launch
            }

            // Copies only the loaded fields into the current state, so a percent changed meanwhile
            // is kept.
            setState(requireState().run {
                copy(
                    isBalanceLoading = false,
                    balance = response.sberSpasiboAmount,
                    exchangeRate = response.sberSpasiboChangeRate.toFloat()
                )
            })
        }
    }

    private fun getCitySetting(): Double = citySettingsInteractor.getCommissionRate()

    fun decrement() {
        // Floors at 0. The decrease button needs a value above 1, so stepping from 2 gives 1 and
        // disables it.
        val value = max(requireState().settingPercent - 1, 0)
        // Returning to the starting percent sets this back to false, which restores the unchanged
        // button style.
        val dataChanged = (value == initialValue).not()

        setState(requireState().run {
            copy(
                settingPercent = value,
                incButtonEnabled = value < 99,
                decButtonEnabled = value > 1
            )
                .copyWithDataChanged(dataChanged)
        })
    }

    fun increase() {
        // Capped at 99. Stepping from 98 gives 99 and disables the increase button.
        val value = min(requireState().settingPercent + 1, 99)
        val dataChanged = (value == initialValue).not()

        setState(requireState().run {
            copy(
                settingPercent = value,
                incButtonEnabled = value < 99,
                decButtonEnabled = value > 1
            )
                .copyWithDataChanged(dataChanged)
        })
    }

    fun save() {
        // The dismiss event is posted before anything is stored, whether or not the value changed.
        singleEvents.post(DismissEvent)
        val newValue = requireState().settingPercent
        // For example, a percent of 25 is stored as 0.25f. An unchanged percent writes nothing.
        if (newValue != initialValue) {
            // Stored as a fraction, shown as a percent
            paymentsInteractor.setSberSpasiboUsePercent(newValue / 100f)
        }
    }

    /**
     * Converts the stored fraction to a whole percent, for example 0.15 gives 15.
     */
    private fun getInitialValue(): Int {
        val initialValue = paymentsInteractor.getSberSpasiboUsePercent()
        // roundToInt() rounds to the nearest percent, so a product just under a whole number keeps
        // that percent.
        return (initialValue * 100).roundToInt()
    }

    /**
     * true gives the primary style with the changed text, and false gives the plain style with the
     * unchanged text.
     */
    private fun SberSpasiboSettingState.copyWithDataChanged(value: Boolean): SberSpasiboSettingState {
        return copy(
            isDoneButtonPrimaryStyle = value,
            doneButtonText = if (value) {
                resourceUtils.getString(StringRes.dataChangedText)
            } else {
                resourceUtils.getString(StringRes.dataUnchangedText)
            }
        )
    }

    private fun showNotification(message: String) {
        appNotificationController.showNotification(appNotificationBuilder.createError(message))
    }
}
