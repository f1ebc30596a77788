/*
 * Builds the tips and rating rows of order history from the order, a finish entity and a rating,
 * taking titles from ResourceProvider and formatting prices with PriceFormatter.
 */
package app.rating3

import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.order.interactor.OrderTipsInteractor
import com.zennomex.R
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import history.order.info.HistoryOrderInfoRatingItem
import history.order.info.HistoryOrderInfoTipsItem
import java.util.Locale
import tgf.core.order.domain.entity.TGFOrder

class OrderRatingMapperImpl(
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
    private val orderTipsInteractor: OrderTipsInteractor
) : OrderRatingMapper {

    override fun mapTips(order: TGFOrder): HistoryOrderInfoTipsItem? {
        // Returns null unless tips are allowed or offered, the feature is enabled, and the order
        // either has tips or is not tips-hidden.
        val showFromTipsOffer = order.isTipsAllowed() || order.tipsOffer().isActive()
        if (!showFromTipsOffer) {
            return null
        }
        val tipsEnabled = order.config().features().isTipsEnabled()
        if (!tipsEnabled) {
            return null
        }
        val tipsPrice = order.tips().amount()
        val hasTips = tipsPrice > 0
        val canAddTips = order.isTipsHidden()
        // Example: an amount of 0 and not hidden gives a light "leave tips" button with tip info
        // and a null price. An amount above 0 gives the tips title, a dark button, a formatted
        // price and no action button.
        if (!hasTips && canAddTips) {
            return null
        }
        val actionButtonTitle = if (hasTips) {
            R.string.trip_details_tips
        } else {
            R.string.trip_details_leave_tips
        }
        val tipsPriceString = if (hasTips) {
            priceFormat.formatPriceForCity(tipsPrice, order.city())
        } else {
            null
        }
        // isVisible is always true here, because a disabled feature already returned null.
        return HistoryOrderInfoTipsItem(
            isVisible = tipsEnabled,
            hasActionButton = !hasTips && !canAddTips,
            isLoading = false,
            isTipInfoVisible = !hasTips && !canAddTips,
            actionButtonTitle = resourceUtils.getString(actionButtonTitle),
            isDarkActionButton = hasTips,
            tipsPrice = tipsPriceString,
            isTipsEmpty = !hasTips
        )
    }

    override fun mapFinish(orderFinishEntity: OrderFinishEntity?, rate: Float): HistoryOrderInfoRatingItem {
        // A rating of 0 or below counts as no rating and offers the give-report title.
        val hasRate = rate > 0
        val hasComment = orderFinishEntity != null
        val actionTitle = if (hasRate) {
            resourceUtils.getString(R.string.orders_reevaluate)
        } else {
            resourceUtils.getString(R.string.trip_details_give_report)
        }
        // The rating uses one decimal in the default locale, so 4.5 may read "4,5" and no rating
        // reads "0.0". Both rating flags follow whether orderFinishEntity is non-null.
        return HistoryOrderInfoRatingItem(
            isVisible = true,
            hasActionButton = true,
            isLoading = false,
            isRatingInfoVisible = hasComment,
            actionButtonTitle = actionTitle,
            isDarkActionButton = hasRate,
            rating = String.format(Locale.getDefault(), "%.1f", rate),
            isRatingAvailable = orderFinishEntity != null
        )
    }
}
