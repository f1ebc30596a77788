/*
 * Builds the screen state for a finished-trip summary from an OrderFinishedData argument kept in
 * the SavedStateHandle. createState hands off to buildState, which reads the tariff name and
 * formats the total price with the order's city id through the injected PriceFormatter. It then
 * wraps these, with title, subtitle and note, in AboutTripPresentation inside AboutTripState. As
 * written, title, subtitle and note are always null.
 */
package com.zennomex.feature.rating.presentation.mvvm.about

import androidx.lifecycle.SavedStateHandle
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import app.ride.finish.AboutTripPresentationEntity as AboutTripPresentation
import app.core.price.PriceFormatter
import app.rating.about.AboutTripState

class AboutTripViewModel(
    stateHandle: SavedStateHandle,
    private val priceFormat: PriceFormatter
) : BaseViewModel<AboutTripState>() {
    // Read from the saved state on every access; a missing argument is an error.
    private val orderFinishedData: OrderFinishedData by object : ReadOnlyProperty<Any, OrderFinishedData> {
        override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishedData {
            val key = ORDER_FINISHED_DATA_ARG_KEY
            return requireNotNull(stateHandle.get<OrderFinishedData>(key)) {
                "argument with key $key is empty"
            }
        }
    }

    override fun createState(): AboutTripState {
        return buildState()
    }

    private fun buildState(): AboutTripState {
        val title = getTitle()
        val subtitle = getSubtitle()
        val note = getNote()
        // Each access to orderFinishedData reads the state handle again, so buildState does three
        // lookups. Any of them throws IllegalArgumentException if the argument is absent.
        val tariffName = orderFinishedData.tariffName
        val cost = priceFormat.formatPriceForCity(
            orderFinishedData.totalPrice,
            orderFinishedData.cityId
        )
        return AboutTripState(
            AboutTripPresentation(
                title, subtitle, note, tariffName, cost
            )
        )
    }

    private fun getTitle(): String? = null

    private fun getSubtitle(): String? = null

    private fun getNote(): String? = null

    companion object {
        /**
         * Whoever opens this screen must store OrderFinishedData under this key.
         */
        internal const val ORDER_FINISHED_DATA_ARG_KEY =
            "about_trip_view_model_order_finish_data_arg_key"
    }
}
