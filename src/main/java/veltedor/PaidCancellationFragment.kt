/*
 * Shows the paid cancellation screen as a full-screen sheet dialog, with its text set by an
 * injected presenter. Factory.create puts PaidCancellationArgs into the fragment arguments.
 * onInitialize injects dependencies and hands those arguments to the presenter, throwing if they
 * are missing. onCreateView binds the views and routes the three button clicks to the presenter.
 * onViewCreated attaches the view and starts the presenter, and onDestroyView detaches it before
 * the views are torn down.
 */
package veltedor

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.core.mvp.BaseMessageFragment
import app.core.resources.StoreNavigator
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import dialog.SheetDialog
import javax.inject.Inject
import app.veltedor.PaidCancellationView as PaidCancellationPresenter

class PaidCancellationFragment : BaseMessageFragment(), PaidCancellationView {

    private lateinit var title: TextView
    private lateinit var price: TextView
    private lateinit var description: TextView
    private lateinit var continueButton: Button
    private lateinit var cancelButton: Button

    /**
     * Filled by the inject call in onInitialize.
     */
    @Inject
    lateinit var presenter: PaidCancellationPresenter

    override fun onInitialize() {
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // The key must match the one written by Factory.create; a missing value raises
        // IllegalArgumentException naming the expected type.
        val args = arguments?.getParcelable<PaidCancellationArgs>("key_paid_cancellation_screen_args")
                ?: throw IllegalArgumentException(
                        "${javaClass.name} requires argument with key key_paid_cancellation_screen_args " +
                                "of type ${PaidCancellationArgs::class.java.name}"
                )
        presenter.setArgs(args)
    }

    override fun setOrderId(orderId: Long) {

    }

    override fun setContinueButtonText(text: String) {
        continueButton.text = text
    }

    override fun close() {
        StoreNavigator.dismissFragmentDialog(this)
    }

    override fun setCancelButtonText(text: String) {
        cancelButton.text = text
    }

    override fun setPrice(text: String) {
        price.text = text
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // isCancelable = false stops back presses and outside taps from dismissing the dialog, so
        // it closes through close().
        return SheetDialog.Builder().setFullscreen(true).build(requireContext())
                .also { isCancelable = false }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bs_paid_cancellation, container, false)
        view.findViewById<View>(
                R.id.about_trip_button).setOnClickListener { presenter.showPaymentInfo() }
        title = view.findViewById(R.id.title)
        price = view.findViewById(R.id.price)
        description = view.findViewById(R.id.description)
        continueButton = view.findViewById(R.id.continue_button)
        cancelButton = view.findViewById(R.id.cancel_button)
        continueButton.setOnClickListener { presenter.onBackPressed() }
        cancelButton.setOnClickListener { presenter.onCloseClick() }
        return view
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from writing to the views of a destroyed view
        // hierarchy.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes before start, so the presenter has a view to fill when it begins.
        presenter.attachView(this, null)
        presenter.start()
    }

    override fun setDescription(text: String) {
        description.text = text
    }

    override fun setTitle(text: String) {
        title.text = text
    }

    companion object Factory {

        /**
         * Stores args under the same key that onInitialize reads back.
         */
        fun create(args: PaidCancellationArgs): PaidCancellationFragment {
            return PaidCancellationFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable("key_paid_cancellation_screen_args", args)
                        }
                    }
        }
    }
}
