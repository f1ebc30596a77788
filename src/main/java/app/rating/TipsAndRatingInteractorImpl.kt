/*
 * Assembles the post-order data: suggested tips, rating reasons, and whether tips and rating are
 * offered. Both public methods end in buildOrderFinishEntity. The id-based one first looks for the
 * order in history, then in active orders, and may reload active orders once before building
 * without an order. Tip amounts come from the city settings or a fixed fallback and are priced for
 * the order's city, or for the region's current city when no order is found.
 */
package app.rating

import app.configuration.CitySettingsInteractor
import app.core3.ResourceProvider
import app.core.price.PriceFormatter
import app.features.FeatureCheck
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import activeorders.ActiveOrdersRepository as ActiveOrdersSource
import order.OrderRepository
import regions.RegionsInteractor
import app.res.ResourceIdsExtra
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlinx.coroutines.withTimeoutOrNull
import tgf.core.order.domain.entity.TGFOrder

internal class TipsAndRatingInteractorImpl(
    private val ratingInteractor: OrderRatingInteractor,
    private val defaultRatingReasonsInteractor: RatingReasonsProvider,
    private val resourceUtils: ResourceProvider,
    private val historyOrdersInteractor: OrderRepository,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val orderTipsInteractor: OrderTipsInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val priceFormat: PriceFormatter,
    private val tipsFeatureToggle: FeatureCheck
) : OrderFinishInteractor {

    private companion object

    private fun createRelevantTip(
        amount: Int,
        description: String,
        cityId: Int
    ): OrderFinishEntity.RelevantTip {
        return OrderFinishEntity.RelevantTip(
            amount,
            priceFormat.formatPriceForCity(amount, cityId),
            description,
            false
        )
    }

    /**
     * The configured amounts are used only when exactly three exist, and their positions map to
     * the small, medium and large descriptions. A missing list, or one of two or four amounts,
     * falls back to 30, 50 and 100.
     */
    private fun getRelevantTips(cityId: Int): List<OrderFinishEntity.RelevantTip> {
        val relevantTips: List<Int>? = citySettingsInteractor.getSettings()?.suggestedTips
        return if (relevantTips != null && relevantTips.size == 3) {
            relevantTips.mapIndexed { index, amount ->
                createRelevantTip(
                    amount = amount,
                    description = when (index) {
                        0 -> resourceUtils.getString(ResourceIdsExtra.tipDescriptionSmall)
                        1 -> resourceUtils.getString(ResourceIdsExtra.tipDescriptionMedium)
                        else -> resourceUtils.getString(ResourceIdsExtra.tipDescriptionLarge)
                    },
                    cityId = cityId
                )
            }
        } else {
            listOf(
                createRelevantTip(30, resourceUtils.getString(ResourceIdsExtra.tipDescriptionSmall), cityId),
                createRelevantTip(50, resourceUtils.getString(ResourceIdsExtra.tipDescriptionMedium), cityId),
                createRelevantTip(100, resourceUtils.getString(ResourceIdsExtra.tipDescriptionLarge), cityId)
            )
        }
    }

    private fun getRelevantTips(order: TGFOrder): List<OrderFinishEntity.RelevantTip> =
        getRelevantTips(order.cityId)

    /**
     * Tips are shown only when the feature is on, the order has no tips yet and the list is
     * non-empty. With the feature off, the list stays empty and no settings are read. Rating stays
     * enabled until isRated reports the order as rated. Both tip flags get the same value.
     */
    private fun buildOrderFinishEntity(orderId: Long, order: TGFOrder?): OrderFinishEntity {
        val isTipsFeatureEnabled = tipsFeatureToggle.isEnabled()
        val orderHasTips = orderTipsInteractor.hasTips(orderId)
        val relevantTips =
            if (isTipsFeatureEnabled) {
                if (order != null) {
                    getRelevantTips(order)
                } else {
                    getRelevantTips(RegionsInteractor.cityId)
                }
            } else {
                emptyList()
            }
        val shouldShowTips = isTipsFeatureEnabled && !orderHasTips && relevantTips.isNotEmpty()
        return OrderFinishEntity(
            advantageMoment = null,
            relevantTips = relevantTips,
            ratingReasons = defaultRatingReasonsInteractor.reasonsByRating,
            trackingTipsEnabled = shouldShowTips,
            tipsEnabled = shouldShowTips,
            ratingEnabled = !ratingInteractor.isRated(orderId)
        )
    }

    override suspend fun getOrderFinishData(orderId: Long): OrderFinishEntity {
        // The first non-null result wins: history by id, then active orders by id, then a scan of
        // the loaded active list.
        var order = historyOrdersInteractor.getOrder(orderId)
            ?: activeOrdersInteractor.getOrder(orderId)
            ?: activeOrdersInteractor.getOrders().firstOrNull { it.orderId == orderId }

        // The retry runs only when some active orders exist. reloadOrders is cut off after 5000
        // ms, and the lookup runs again even after a timeout. History is not queried a second
        // time.
        if (order == null && activeOrdersInteractor.hasOrders()) {
            // Заказ не найден, но активные заказы есть:
            // синхронизируем их и ищем заказ снова
            withTimeoutOrNull(5000) {
                activeOrdersInteractor.reloadOrders()
            }
            order = activeOrdersInteractor.getOrder(orderId)
                ?: activeOrdersInteractor.getOrders().firstOrNull { it.orderId == orderId }
        }

        return buildOrderFinishEntity(orderId, order)
    }

    /**
     * Skips every lookup and takes the id and the city from the given order.
     */
    override suspend fun getOrderFinishData(order: TGFOrder): OrderFinishEntity {
        return buildOrderFinishEntity(order.orderId, order)
    }
}
