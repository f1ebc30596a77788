/*
 * Builds the tips and rating rows for an order's history details, taking strings from resources
 * and formatting prices per city. createTipsState returns null unless the order is flagged or
 * completed, is paid by card, and either already has tips or is still within its deadline.
 * createRatingState always returns a visible row.
 */
package rating

import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.history.orderinfo.HistoryOrderInfoRatingItem
import app.history.orderinfo.HistoryOrderInfoTipsItem
import app.order.interactor.OrderTipsInteractor
import com.zennomex.R
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import java.util.Locale
import tgf.core.order.domain.entity.TGFOrder

/**
 * Model state konstruktálására képes.
 * Tip state csak akkor jön létre, ha:
 * - order.isStatusFlagged = true vagy order.status.isTipsAvailable() = true
 * - order.payment.method().isTipsSupported() = true
 * - van tip érték, vagy order.isDeadlinePassed = false
 */
class DefaultRatingViewStateFactory(
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
    private val orderTipsInteractor: OrderTipsInteractor
) : RatingViewStateFactory {

    override fun createTipsState(order: TGFOrder): HistoryOrderInfoTipsItem? {
        if (!order.isStatusFlagged && !order.status.isCompleted) {
            return null
        }
        // A missing paymentInfo counts as non-card, so the row is hidden; after this check,
        // isVisible below is always true.
        val visible = order.payment.paymentInfo?.isCardPayment == true
        if (!visible) {
            return null
        }
        val tipsAmount = order.price.tipsPrice
        val original = tipsAmount > 0
        val deadlinePassed = order.isDeadlinePassed
        // Nincs tip érték és már nem is adható meg: nincs mit mutatni.
        if (!original && deadlinePassed) {
            return null
        }
        // Example: tips of 0 with the deadline still open gives an enabled, clickable leave-tips
        // row with a chevron. Tips above 0 show the formatted amount in a row that is not
        // clickable, whatever the deadline.
        return HistoryOrderInfoTipsItem(
            isVisible = visible,
            isEnabled = !original && !deadlinePassed,
            isLoading = false,
            text = if (original) resourceUtils.getString2(R.string.trip_details_tips) else
                resourceUtils.getString2(R.string.trip_details_leave_tips),
            isTipsValueTextVisible = original,
            tipsValueText = if (original)
                priceFormat.formatPriceForCity(tipsAmount, order.cityId)
            else null,
            isClickable = !original && !deadlinePassed,
            isChevronVisible = !original
        )
    }

    override fun createRatingState(orderFinishEntity: OrderFinishEntity?, rate: Float): HistoryOrderInfoRatingItem {
        val haveRatingValue = rate > 0F
        val editPermission = orderFinishEntity != null
        // The value text is formatted even when hidden, with one decimal in the default locale, so
        // 4.5 may read 4,5. Clicking and the chevron both need a non-null finish entity.
        return HistoryOrderInfoRatingItem(
            isVisible = true,
            isEnabled = true,
            isLoading = false,
            text = if (haveRatingValue) resourceUtils.getString2(R.string.orders_reevaluate) else
                resourceUtils.getString2(R.string.trip_details_give_report),
            isRatingValueVisible = haveRatingValue,
            ratingValueText = String.format(Locale.getDefault(), "%.1f", rate),
            isClickable = editPermission,
            isChevronVisible = orderFinishEntity != null
        )
    }
}
