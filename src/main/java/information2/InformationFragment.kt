/*
 * Shows an information screen. The InfoType argument goes to an injected presenter, and
 * showInformation swaps an InformationScreenFragment into the content frame. Injection in onCreate
 * casts the host to MainActivity, so any other host activity throws. Back presses dismiss through
 * the router.
 */
package information2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zennomex.R
import com.zennomex.feature.informationscreen.data.InformationType
import com.zennomex.presentation.main.MainActivity
import app.delivery.info.DeliveryInfoPresenter
import utils.withArgs
import app.informationscreen.InformationScreenFragment
import app.screen2.BottomSheetRouter
import app.screen2.InfoType
import app.core.mvp.BaseFragment
import backpress.BackPressHandler
import java.util.UUID
import javax.inject.Inject

class InformationFragment : BaseFragment(), InformationView, BackPressHandler {

    @Inject lateinit var presenter: DeliveryInfoPresenter

    @Inject lateinit var router: BottomSheetRouter

    override fun onPersistPresenterState(savedState: Bundle) {
        // NOOP
    }

    override fun onBackPressed() {
        router.dismiss()
    }

    override fun showInformation(type: InformationType, closeHandlingId: UUID) {
        // Replace leaves only one child in content_frame, even after repeated calls.
        childFragmentManager.beginTransaction()
            .replace(R.id.content_frame, InformationScreenFragment.newInstance(type, closeHandlingId))
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_delivery_info_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this, savedPresenterState)

        // This is skipped on recreation, because the child fragment manager restores the committed
        // child and opening it again would replace that child.
        if (savedInstanceState == null) {
            // A missing argument fails with an IllegalArgumentException that names the key and
            // type. A value of another type throws a ClassCastException.
            val infoType = arguments?.getSerializable("arg_info_screen_type") as InfoType?
                    ?: throw IllegalArgumentException(
                            "${this::class.java.name} requires argument with key arg_info_screen_type of type ${InfoType::class.java.name}")
            presenter.openInformation(infoType)
        }
    }

    companion object {

        /**
         * It stores the type under the same key that onViewCreated reads, so renaming one key
         * breaks the lookup.
         */
        fun newInstance(type: InfoType): InformationFragment = InformationFragment()
                .withArgs { putSerializable("arg_info_screen_type", type) }
    }
}
