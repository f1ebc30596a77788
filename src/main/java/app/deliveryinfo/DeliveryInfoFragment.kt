/*
 * Hosts a delivery info screen inside an order dialog flow. onCreate injects the presenter and
 * router from the MainActivity component. onViewCreated then binds the presenter and, on a fresh
 * start only, passes it the info type that newInstance stored in the arguments. The presenter
 * answers through showInfoScreen, which places an information screen fragment in the content
 * frame. Close requests go to the router, which goes back or dismisses.
 */
package app.deliveryinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core3.withArgs
import app.deliveryinfo.presenter.DeliveryInfoPresenter
import feature.DialogCallback
import app.informationscreen.InformationScreenFragment
import app.order.sheet.InfoType as InfoScreenType
import app.order.sheet.OrderDialogController
import app.resids.BaseFragment
import com.zennomex.R
import com.zennomex.feature.informationscreen.data.InformationType
import com.zennomex.presentation.main.MainActivity
import java.util.UUID

class DeliveryInfoFragment : BaseFragment(), DeliveryInfoView, DialogCallback {

    lateinit var presenter: DeliveryInfoPresenter

    lateinit var router: OrderDialogController

    /**
     * Writes nothing into the outgoing bundle.
     */
    override fun savePresenterState(savedState: Bundle) = Unit

    override fun onCloseRequested() {
        router.goBackOrDismiss()
    }

    override fun showInfoScreen(type: InformationType, closeHandlingId: UUID) {
        // replace swaps out whatever the content frame holds, so repeated calls leave one info
        // screen rather than a stack of them.
        childFragmentManager.beginTransaction()
            .replace(R.id.content_frame, InformationScreenFragment.newInstance(type, closeHandlingId))
            .commit()
    }

    /**
     * Injection must come before onViewCreated reads the lateinit presenter. The cast assumes a
     * MainActivity host and throws ClassCastException under any other activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity)
            .mainScreenComponent
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_info_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bind(this, savedPresenterState)

        // After recreation the type is not sent again. A missing argument throws
        // IllegalArgumentException.
        if (savedInstanceState == null) {
            presenter.setInfoType(arguments?.getSerializable(ARG_INFO_SCREEN_TYPE) as InfoScreenType?
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $ARG_INFO_SCREEN_TYPE " +
                            "of type ${InfoScreenType::class.java.name}"
                ))
        }
    }

    companion object {

        private const val ARG_INFO_SCREEN_TYPE = "arg_info_screen_type"

        /**
         * Stores the type as a Serializable under the key that onViewCreated reads back.
         */
        fun newInstance(type: InfoScreenType) = DeliveryInfoFragment().withArgs {
            putSerializable(ARG_INFO_SCREEN_TYPE, type)
        }
    }
}
