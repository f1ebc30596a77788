package app.screen2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.mvp.BaseBottomSheetDialog
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject

/**
 * The bottom-sheet dialog that hosts the delivery order's screens: BottomSheetRouter shows the summary, the sender's
 * and the receivers' forms in its content_frame. MainBottomSheetController.showFragmentDialog opens it.
 */
class DeliveryOrderDialog : BaseBottomSheetDialog() {
    @Inject
    lateinit var router: BottomSheetRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.content_frame }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        router.attach(this, savedInstanceState == null)
    }

    override fun onDestroyView() {
        router.detach()
        super.onDestroyView()
    }

    override fun onPersistPresenterState(savedState: Bundle) = Unit
}
