/*
 * Presenter contract for tariff option selection: selecting by position, confirming, opening a
 * modal curtain and flagging required option ids.
 */
package options

import app.core.mvp.Presenter
import app.order.options2.TariffOptionsView

interface OptionsView : Presenter<TariffOptionsView> {
    fun onOptionSelected(position: Int)
    fun onConfirm()
    fun showModalCurtain(modalCurtainId: String)
    fun showRequiredOptions(requiredOptionIds: List<Int>)
}
