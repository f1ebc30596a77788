/*
 * Declares the calls the main-button screen must accept: loading and price calculation, errors and
 * messages, tariff and payment selection, insets, button visibility, navigation, tooltips,
 * progress, retry, dialog dismissal and keyboard.
 */
package app.factory.session

import tariff.adapter.TariffClickListener
import androidx.core.view.WindowInsetsCompat
import app.resids.ActionCallbacks
import app.resids.MvpPresenter
import app.order.options2.OrderOptionsView
import tgf.core.constants.TariffCategory
import tooltips.TooltipType

/**
 * Implementers must also satisfy MvpPresenter typed to OrderOptionsView, ActionCallbacks and
 * TariffClickListener, so one object serves all four contracts.
 */
interface MainButtonView : MvpPresenter<OrderOptionsView>, ActionCallbacks, TariffClickListener {
    fun showLoading()

    fun showPriceCalculation()

    fun hideLoading()

    fun showDefaultState()

    fun showErrorMessage(text: String)

    fun hideErrorMessage()

    fun selectTariffCategory(category: TariffCategory)

    fun showPaymentSelector()

    fun applyWindowInsets(insets: WindowInsetsCompat)

    fun hideButton()
    fun showButton()
    fun navigateToOrder()

    fun showTooltip(tooltipType: TooltipType)
    fun hideTooltip()
    fun showMessage(text: String)

    fun showProgress()
    fun hideProgress()

    fun showRetry()
    fun hideRetry()

    fun dismissDialog()

    fun showKeyboard()
    fun showTooltipSecondary(tooltipType: TooltipType)
    fun showTooltipTertiary(tooltipType: TooltipType)
}
