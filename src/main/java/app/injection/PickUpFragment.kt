/*
 * Pick-up variant of the delivery-destination screen: it supplies its own pin tint attribute and
 * receives the address presenter by injection.
 */
package app.injection

import app.address.delivery.AddressDeliveryPresenter
import android.os.Bundle
import androidx.annotation.AttrRes
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject

class PickUpFragment : DeliveryDestinationBaseFragment() {
    @Inject
    override lateinit var presenter: AddressDeliveryPresenter

    @AttrRes
    override fun pinTintAttribute(): Int = R.attr.cm_pick_up_color

    /**
     * Injection runs after super.onCreate, and the cast requires the host to be a MainActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    companion object {
        fun createFragment(): PickUpFragment = PickUpFragment()
    }
}
