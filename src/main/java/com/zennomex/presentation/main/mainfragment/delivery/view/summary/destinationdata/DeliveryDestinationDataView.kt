/*
 * Draws one delivery destination card from a DestinationDataViewModel. bindData refreshes
 * everything: background and elevation, the tint of each icon, the name, and the address. Phone,
 * address details and comment each show either their value or a stub view. setDestinationName
 * updates only the name and the pin. A tap on the swap icon is passed to swipeButtonClickListener,
 * which the owner assigns. Theme colors are resolved once when the view is built and reused on
 * every bind.
 */
package com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R
import app.destination.DestinationDataViewModel
import app.destination.DestinationDataViewModel.DeliveryType
import app.ui.theme.DisplayHelper
import app.ui.theme.ThemeAttrs.getThemeAttrForContext
import viewutils.applyCornerRadius
import app.core.view.setVisibleState

class DeliveryDestinationDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val pinIcon: ImageView
    private val modeIcon: ImageView
    private val nameView: TextView
    private val addressView: TextView
    private val phoneView: TextView
    private val phoneStubView: TextView
    private val addressDetailsView: TextView
    private val addressDetailsStubView: TextView
    private val commentView: TextView
    private val commentStubView: TextView

    /**
     * These theme colors are resolved a single time here, then reused by the pin, mode and swap
     * icon helpers.
     */
    private val pickUpColor = getThemeAttrForContext(context, R.attr.cm_pick_up_color)
    private val dropOffColor = getThemeAttrForContext(context, R.attr.cm_drop_off_color)
    private val secondaryIconColor = getThemeAttrForContext(context, R.attr.cm_icons_secondary)
    private val tertiaryTextColor = getThemeAttrForContext(context, R.attr.cm_text_tertiary)
    private val primaryIconColor = getThemeAttrForContext(context, R.attr.cm_icons_primary)
    val swapIcon: ImageView
    /**
     * Defaults to a no-op. The click handler reads this property at the time of each click, so
     * replacing the lambda later takes effect without rebinding.
     */
    var swipeButtonClickListener: () -> Unit = {}

    init {
        View.inflate(context, R.layout.view_delivery_destination_data, this)

        swapIcon = findViewById(R.id.delivery_main_destination_swap)
        pinIcon = findViewById(R.id.delivery_main_destination_pin)
        modeIcon = findViewById(R.id.delivery_main_destination_status_icon)
        nameView = findViewById(R.id.delivery_main_destination_person_name)
        addressView = findViewById(R.id.delivery_main_destination_address)
        phoneView = findViewById(R.id.delivery_main_destination_phone)
        phoneStubView = findViewById(R.id.delivery_main_destination_phone_stub)
        addressDetailsView = findViewById(R.id.delivery_main_destination_address_details)
        addressDetailsStubView =
            findViewById(R.id.delivery_main_destination_address_details_stub)
        commentView = findViewById(R.id.delivery_main_destination_comment)
        commentStubView = findViewById(R.id.delivery_main_destination_comment_stub)

        isClickable = true
        // Only the bottom-left corner is rounded, by 20 dp converted to pixels.
        applyCornerRadius(bottomLeft = DisplayHelper.dpToPx(20f))
        swapIcon.setOnClickListener { swipeButtonClickListener.invoke() }
    }

    private fun setAddressDetails(data: DestinationDataViewModel) {
        // Null and empty both count as missing. The stub text depends on isDoorToDoor: it is the
        // empty-address placeholder for door-to-door, and the entrance string otherwise.
        if (data.addressDetails.isNullOrEmpty()) {
            val placeholder = if (data.isDoorToDoor) {
                context.getString(R.string.delivery_empty_address_placeholder)
            } else {
                context.getString(R.string.order_entrance)
            }
            addressDetailsStubView.text = placeholder
            addressDetailsStubView.setVisibleState(true)
            addressDetailsView.setVisibleState(false)
        } else {
            addressDetailsView.text = data.addressDetails
            addressDetailsStubView.setVisibleState(false)
            addressDetailsView.setVisibleState(true)
        }
    }

    private fun setBackground(data: DestinationDataViewModel) {
        // A card with all required fields filled gets the filled background and a raised elevation
        // of 16 px. Otherwise it lies flat with the not-filled background.
        if (data.requiredFieldsAreFilled) {
            setBackgroundResource(R.drawable.bg_delivery_main_destination_fields_filled)
            elevation = 16f
        } else {
            setBackgroundResource(R.drawable.bg_delivery_main_destination_fields_not_filled)
            elevation = 0f
        }
    }

    private fun setComment(data: DestinationDataViewModel) {
        // The stub keeps whatever text the layout gives it. Only the visibility of the stub and
        // the comment swaps here.
        if (data.comment.isNullOrEmpty()) {
            commentStubView.setVisibleState(true)
            commentView.setVisibleState(false)
        } else {
            commentView.text = data.comment
            commentStubView.setVisibleState(false)
            commentView.setVisibleState(true)
        }
    }

    private fun setModeIcon(data: DestinationDataViewModel) {
        if (data.requiredFieldsAreFilled) {
            modeIcon.setImageResource(R.drawable.ic_radio_checked)
            // A null tint leaves the checked icon in its own drawable colors, while the pencil is
            // tinted with the secondary icon color.
            modeIcon.imageTintList = null
        } else {
            modeIcon.setImageResource(R.drawable.ic_simple_pencil)
            modeIcon.imageTintList = ColorStateList.valueOf(secondaryIconColor)
        }
    }

    private fun setPhone(data: DestinationDataViewModel) {
        if (data.phone.isNullOrEmpty()) {
            phoneStubView.setVisibleState(true)
            phoneView.setVisibleState(false)
        } else {
            phoneView.text = data.phone
            phoneStubView.setVisibleState(false)
            phoneView.setVisibleState(true)
        }
    }

    private fun setPinIcon(destinationType: DeliveryType) {
        pinIcon.setVisibleState(true)
        // Each DeliveryType is mapped to its own theme color. The when is an expression, so a new
        // enum value would have to be handled here.
        pinIcon.imageTintList = ColorStateList.valueOf(
            when (destinationType) {
                DeliveryType.PICK_UP -> pickUpColor
                DeliveryType.DROP_OFF -> dropOffColor
            }
        )
    }

    private fun setSwapIcon(data: DestinationDataViewModel) {
        // isSwapClicked takes priority over isCalculation. If both are true the icon uses the
        // primary color, and if neither is true it uses the tertiary text color.
        val color = when {
            data.isSwapClicked -> primaryIconColor
            data.isCalculation -> secondaryIconColor
            else -> tertiaryTextColor
        }
        swapIcon.imageTintList = ColorStateList.valueOf(color)
    }

    private companion object

    fun setDestinationName(
        prefixName: String,
        name: String?,
        destinationType: DeliveryType
    ) {
        // The trim drops the trailing space when the name is null. For example, a prefix of "From"
        // with a null name gives "From " and then "From".
        nameView.text = "$prefixName ${name ?: ""}".trim()
        setPinIcon(destinationType)
    }

    /**
     * Each helper sets both the value view and the stub in every branch. This means rebinding the
     * same view with different data leaves nothing over from the previous bind.
     */
    fun bindData(
        data: DestinationDataViewModel,
        prefixName: String,
        destinationType: DeliveryType
    ) {
        setBackground(data)
        setSwapIcon(data)
        setPinIcon(destinationType)
        setModeIcon(data)
        nameView.text = "$prefixName ${data.name ?: ""}".trim()
        // A null address sets null text, which TextView shows as empty.
        addressView.text = data.address?.trim()
        setAddressDetails(data)
        setPhone(data)
        setComment(data)
    }
}
