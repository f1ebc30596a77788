/*
 * Declares the callbacks a tariffs order view forwards to its presenter: button and address taps,
 * tooltip events, window insets, app resume and pause, tab changes and text edits, bound to
 * TariffsOrderView through Presenter.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import androidx.core.view.WindowInsetsCompat
import app.core.mvp.Presenter
import app.tariffs.order2.TariffsOrderView
import tariff.adapter.TariffClickListener
import tgf.core.constants.TariffCategory
import tooltips.TooltipType

/**
 * Presenter contract of the tariffs panel (OrderTariffsFragment); OrderTariffsPresenterImpl
 * implements it. The tariff list reports row taps through [TariffClickListener.onTariffClick].
 */
interface OrderTariffsPresenter : Presenter<TariffsOrderView>, TariffClickListener {
    fun onAddDropOffClick()
    fun onPickUpAddressClick()
    fun onDropOffAddressClick()
    fun onDestinationClick()
    fun onInfoClick()
    fun onOptionsClick()
    fun onEntranceClick()
    fun onQuestionAnswerConfirmed()
    fun onZalogConfirmed()
    fun onMainButtonClick()
    fun onOrderConfirm()
    fun onExtraButtonClick()
    fun onPaymentWidgetClick()
    fun onPaymentsClick()
    /**
     * The TooltipType argument identifies the tooltip; onTooltipClosed and onTooltipShown pass it
     * the same way.
     */
    fun onTooltipClick(tooltipType: TooltipType)
    fun onApplyWindowInsets(insets: WindowInsetsCompat)
    fun onTooltipClosed(tooltipType: TooltipType)
    fun onTooltipShown(tooltipType: TooltipType)
    fun onAppResumed()
    fun onAppPaused()
    fun onPromoClick()
    fun onTabSelected(category: TariffCategory)
    /**
     * Receives the text as a String, and onQuestionAnswerChanged does the same, while
     * onEnterSecretCodeWordSaveClick takes no argument.
     */
    fun onSecretCodeWordChanged(text: String)
    fun onQuestionAnswerChanged(text: String)
    fun onEnterSecretCodeWordSaveClick()
}
