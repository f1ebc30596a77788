/*
 * Presenter for a scheduled-order info screen: setArgs stores the arguments, then start copies
 * title, price label, route and the price-fixed flag onto the attached view, and close forwards to
 * the view.
 */
package calnetix

import addressresources.AddressesResourceUtils
import app.core.mvp.BasePresenter
import app.garmeren.ScheduledOrderInfoView
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs

class ScheduledOrderInfoPresenterImpl(
    private val addressesResourceUtils: AddressesResourceUtils
) : BasePresenter<ScheduledOrderInfoView>(), ScheduledOrderInfoPresenter {

    /**
     * Must be set through setArgs before start, or reading this lateinit property throws.
     */
    private lateinit var args: ScheduledOrderInfoArgs

    override fun setArgs(args: ScheduledOrderInfoArgs) {
        this.args = args
    }

    override fun start() {
        // Does nothing when no view is attached.
        presenterView?.let { view ->
            view.setTitle(args.title)
            view.setPrice(args.priceLabel)
            view.showRoute(
                args.pickUpAddress,
                args.dropOffAddresses,
                addressesResourceUtils
            )
            view.setFinalPriceDescriptionVisible(!args.priceFixed)
        }
    }

    override fun close() {
        presenterView?.close()
    }
}
