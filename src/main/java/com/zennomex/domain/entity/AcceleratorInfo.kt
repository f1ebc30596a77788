/*
 * Captures an order's acceleration state: the cost already added, the button text, a title showing
 * the starting price, and the step and options the pricing calculator derives from that starting
 * price. create builds it from an order. CREATOR and writeToParcel carry it across a Parcel in one
 * fixed field order, and both must stay in sync.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.R
import app.core.price.PriceFormatter
import app.city.settings.CityPricingCalculator
import tgf.core.order.domain.entity.TGFOrder
import app.core.resources.ResourceProvider

data class AcceleratorInfo(
    val additionalCost: Int,
    val buttonText: String,
    val title: String,
    val priceStep: Int,
    val steps: List<Int>,
    val startOrderPrice: Int,
    val isStepsVisible: Boolean,
    val hasOffersFromDrivers: Boolean
) : Parcelable {

    companion object {

        // Builds the acceleration state from the order's price without the already added cost
        fun create(
            order: TGFOrder,
            orderAccelerationHelper: CityPricingCalculator,
            hasOffersFromDrivers: Boolean,
            resourceUtils: ResourceProvider,
            priceFormat: PriceFormatter
        ): AcceleratorInfo {
            // Subtracts the acceleration already added, so the step and options come from the base
            // price; for example, a total of 500 with 100 acceleration gives 400.
            val startOrderPrice = order.price.totalPrice - order.price.accelerationPrice

            // Driver offers take priority when choosing the button text; otherwise a positive
            // added cost selects the even-faster string.
            val buttonText = if (hasOffersFromDrivers) {
                resourceUtils.getString2(R.string.order_acceleration_driver_answers)
            } else {
                if (order.price.accelerationPrice > 0)
                    resourceUtils.getString2(R.string.actions_even_faster)
                else
                    resourceUtils.getString2(R.string.actions_want_faster)
            }

            val title = resourceUtils.getFormattedString(
                R.string.order_acceleration_start_price_title,
                priceFormat.formatPriceForType(startOrderPrice, order.taximeterType)
            )

            return AcceleratorInfo(
                additionalCost = order.price.accelerationPrice,
                buttonText = buttonText,
                title = title,
                priceStep = orderAccelerationHelper.getPriceStep(startOrderPrice),
                steps = orderAccelerationHelper.getPriceOptions(startOrderPrice),
                startOrderPrice = startOrderPrice,
                isStepsVisible = true,
                hasOffersFromDrivers = hasOffersFromDrivers
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AcceleratorInfo> = object : Parcelable.Creator<AcceleratorInfo> {
            override fun createFromParcel(parcel: Parcel): AcceleratorInfo {
                val additionalCost = parcel.readInt()
                // The non-null assertion throws if the parcel holds a null string at this
                // position.
                val buttonText = parcel.readString()!!
                val title = parcel.readString()!!
                val priceStep = parcel.readInt()
                // The count comes before the items, matching writeToParcel; any mismatch would
                // shift every later read.
                val stepsSize = parcel.readInt()
                val steps = ArrayList<Int>(stepsSize).apply {
                    repeat(stepsSize) { add(parcel.readInt()) }
                }
                val startOrderPrice = parcel.readInt()
                val showSteps = parcel.readInt() != 0
                val hasOffersFromDrivers = parcel.readInt() != 0
                return AcceleratorInfo(
                    additionalCost,
                    buttonText,
                    title,
                    priceStep,
                    steps,
                    startOrderPrice,
                    showSteps,
                    hasOffersFromDrivers
                )
            }

            override fun newArray(size: Int): Array<AcceleratorInfo?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(additionalCost)
        dest.writeString(buttonText)
        dest.writeString(title)
        dest.writeInt(priceStep)
        dest.writeInt(steps.size)
        steps.forEach { dest.writeInt(it) }
        dest.writeInt(startOrderPrice)
        // Booleans travel as ints, 1 for true and 0 for false; reading treats any non-zero value
        // as true.
        dest.writeInt(if (isStepsVisible) 1 else 0)
        dest.writeInt(if (hasOffersFromDrivers) 1 else 0)
    }

    override fun describeContents(): Int = 0

}
