/*
 * Builds the binding for the card selection header by hand: inflates the layout, attaches it to
 * parent when asked, finds the required not-enough-money text view and wraps it with the root in a
 * SelectionHeaderBinding.
 */
package app.lifecycle.flow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import spay.sdk.R

object SelectionHeaderInflater {
    fun inflate(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): SelectionHeaderBinding {
        // Inflating with attach false returns the layout's own root rather than parent, so
        // attaching is done explicitly below.
        val root = inflater.inflate(R.layout.spay_rv_item_card_selection_header, parent, false)
        if (attachToParent) {
            // Passing attachToParent as true with a null parent throws NullPointerException here.
            parent!!.addView(root)
        }
        val spay_sricsh_actv_header_not_enough_money = R.id.spay_sricsh_actv_header_not_enough_money
        val actvHeaderNotEnoughMoney = androidx.viewbinding.ViewBindings.findChildViewById(root, spay_sricsh_actv_header_not_enough_money) as AppCompatTextView?
        if (actvHeaderNotEnoughMoney == null) {
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(spay_sricsh_actv_header_not_enough_money))
        }
        return SelectionHeaderBinding(root as LinearLayoutCompat, actvHeaderNotEnoughMoney, root)
    }
}
