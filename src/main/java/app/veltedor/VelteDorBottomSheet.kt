/*
 * Bottom-sheet fragment showing a paid-cancellation prompt whose texts are pushed in by an
 * injected PaidCancellationPresenter. newInstance stores the arguments in a bundle. initContent
 * injects dependencies through MainActivity and hands those arguments to the presenter. The
 * presenter is attached and started in onViewCreated, after onCreateView has found every view, and
 * detached in onDestroyView, so its setters run only while the views exist. Each button click is
 * forwarded to one presenter method.
 */
package app.veltedor

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.core3.ExternalLinkOpener
import app.resids.BaseFragmentActivity
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import ui.dialog.BottomSheetDialog

class PaidCancellationBottomSheet : BaseFragmentActivity(), PaidCancellationView {
    private lateinit var cancelButton: Button
    private lateinit var continueButton: Button
    private lateinit var descriptionView: TextView
    /**
     * Set by mainScreenComponent.inject in initContent; any use before that throws.
     */
    lateinit var presenter: PaidCancellationPresenter
    private lateinit var priceView: TextView
    private lateinit var titleView: TextView

    public companion object Factory {
        fun newInstance(args: PaidCancellationArgs): PaidCancellationBottomSheet {
            val fragment = PaidCancellationBottomSheet()
            val bundle = Bundle()
            // initContent reads this same key back, and a mismatch between the two makes it throw.
            bundle.putParcelable("key_paid_cancellation_screen_args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun initContent() {
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // Missing arguments fail at once with a message naming this class, the key and the
        // expected type.
        val args: PaidCancellationArgs =
            getArguments()?.getParcelable<PaidCancellationArgs>("key_paid_cancellation_screen_args")
                ?: throw IllegalArgumentException(
                    javaClass.getName() +
                        " requires argument with key key_paid_cancellation_screen_args of type " +
                        (PaidCancellationArgs::class.java.getName())
                )

        this.presenter.setArgs(args)
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built as cancelable, then the fragment itself is marked non-cancelable
        // with setCancelable(false).
        val dialog = run {
            BottomSheetDialog.Builder().setCancelable(true)
        }.build(requireContext())
        setCancelable(false)
        return dialog
    }

    override fun setTitle(text: String) {
        titleView.text = text
    }

    override fun setDescription(text: String) {
        descriptionView.text = text
    }

    override fun setPriceText(text: String) {
        priceView.text = text
    }

    override fun setCancelButtonText(text: String) {
        cancelButton.text = text
    }

    override fun setContinueButtonText(text: String) {
        continueButton.text = text
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bs_paid_cancellation, container, false)
        // about_trip_button confirms the cancellation. The continue button calls closeOnBack, and
        // the cancel button calls close.
        view.findViewById<View>(R.id.about_trip_button).setOnClickListener {
            this@PaidCancellationBottomSheet.presenter.confirmCancellation()
        }
        // These lateinit fields must be assigned here, before onViewCreated starts the presenter
        // and its setters write to them.
        this.titleView = view.findViewById(R.id.title)
        this.priceView = view.findViewById(R.id.price)
        this.descriptionView = view.findViewById(R.id.description)
        this.continueButton = view.findViewById(R.id.continue_button)
        this.cancelButton = view.findViewById(R.id.cancel_button)
        this.continueButton.setOnClickListener {
            this@PaidCancellationBottomSheet.presenter.closeOnBack()
        }
        this.cancelButton.setOnClickListener {
            this@PaidCancellationBottomSheet.presenter.close()
        }
        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.presenter.attachView(this, null)
        this.presenter.start()
    }

    public override fun onDestroyView() {
        // Detaching before super stops the presenter from calling setters while the views are torn
        // down.
        this.presenter.detachView(this)
        super.onDestroyView()
    }

    override fun close() {
        // Dismissal is delegated to ExternalLinkOpener.dismissDialog with this fragment.
        ExternalLinkOpener.dismissDialog(this)
    }

    /**
     * A received order id has no effect in this sheet.
     */
    override fun onOrderIdReceived(orderId: Long) {
    }
}
