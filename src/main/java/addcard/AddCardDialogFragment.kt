/*
 * Shows a dialog that offers to add a payment card and forwards button presses and the back key to
 * an injected presenter. It also implements the view callbacks openAddCardScreen, close and
 * savePresenterState. Dependencies are injected in onCreate. The header, footer and message texts
 * are filled in onCreateView. In onViewCreated the dialog is made non-cancelable, its window is
 * sized and presenter.start is called. The presenter is attached in onStart and detached in
 * onStop. The flag passed to newInstance travels through the fragment arguments to the card
 * activity the dialog starts.
 */
package addcard

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.configuration.CitySettingsInteractor
import app.resids.BaseDialogFragment
import app.resids.DimenIds
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import ui.binding.LinearLayoutBinding
import dependencies.getFragmentDependencies
import app.payment.di.PaymentsComponentHolder
import app.support.PaymentsScreenDependencies
import app.device.NumberFormatter
import javax.inject.Inject
import res.R
import utils.DialogUtils
import utils.getDimenPx
import utils.getScreenWidth
import utils.withArgs

class AddCardDialogFragment : BaseDialogFragment(), AddCardView {

    @Inject
    lateinit var presenter: AddCardPresenter

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    /**
     * Assigned in onCreateView; the click listeners and text setup all go through it, so it must
     * not be read before the view is created.
     */
    private lateinit var binding: LinearLayoutBinding

    override fun openAddCardScreen() {
        // If the fragment is no longer attached to an activity, no screen is opened and the call
        // does nothing.
        activity?.let {
            // Falls back to false when the fragment has no arguments or the key was never written,
            // for example when it was created without newInstance.
            val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, false)
                ?: false
            // REQUEST_ADD_CARD tags the result that the card activity returns to this fragment.
            startActivityForResult(
                AddCardActivity.createIntent(it, addAsDefaultPaymentType),
                REQUEST_ADD_CARD
            )
        }
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        DialogUtils.dismiss(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onCreateView reads presenter and citySettingsInteractor;
        // reading either lateinit field earlier would throw UninitializedPropertyAccessException.
        PaymentsComponentHolder.getComponent(
            getFragmentDependencies(this)[PaymentsScreenDependencies::class.java] as PaymentsScreenDependencies
        )
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LinearLayoutBinding.inflate(inflater)
        binding.positiveButton.setOnClickListener {
            presenter.onAddCardClicked()
        }
        binding.negativeButton.setOnClickListener {
            presenter.onCancelClicked()
        }
        binding.footerView.text = getString(R.string.card_expiring_various, 99)
        binding.headerView.text = getString(
            R.string.add_card_service_fee,
            NumberFormatter.formatDouble(
                citySettingsInteractor.getServiceFee() * 100,
                1
            )
        )
        val boldText = getString(R.string.no_saved_cards_message_bold)
        val resultText = getString(R.string.no_saved_cards_message, boldText)
        // The bold part is looked up in the already formatted message; for example, with message
        // "You have no saved cards" and bold part "no saved cards", the index is 9 and the span
        // ends at 9 + 14 = 23.
        val boldIndex = resultText.indexOf(boldText)
        if (boldIndex != -1) {
            val text = SpannableString(resultText)
            text.setSpan(
                StyleSpan(Typeface.BOLD),
                boldIndex,
                boldIndex + boldText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.messageView.setText(text, TextView.BufferType.SPANNABLE)
        } else {
            // When the bold part does not occur in the formatted message, indexOf gives -1, so the
            // text is shown unstyled instead of with an invalid span range.
            binding.messageView.text = resultText
        }
        binding.positiveButton.highlight()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Attaching in onStart and detaching in onStop pairs each attach with one detach; the
        // inherited savedPresenterState is handed over on each attach.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            // Outside taps and the default back handling cannot dismiss the dialog; the key
            // listener below sends back presses to the presenter instead.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    presenter.onBackPressed()
                    true
                } else {
                    false
                }
            }
            window?.apply {
                decorView.background = ColorDrawable(Color.TRANSPARENT)
                // On API 30+ the width is the screen width minus the margin on both sides
                val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // For example, a 1080 px screen with a 48 px margin gives 1080 - 96 = 984 px.
                    getScreenWidth(context) - getDimenPx(context, DimenIds.dialogMargin) * 2
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // Runs after the view and window are set up, but before onStart attaches the view to the
        // presenter.
        presenter.start()
    }

    companion object {

        private const val KEY_ADD_AS_DEFAULT_PAYMENT_TYPE = "key_add_as_default_payment_type"

        private const val REQUEST_ADD_CARD = 7

        private fun putAddAsDefaultPaymentType(
            addAsDefaultPaymentType: Boolean,
            args: Bundle
        ) {
            args.putBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, addAsDefaultPaymentType)
        }

        /**
         * The flag is kept in the fragment arguments rather than in a field, so openAddCardScreen
         * can still read it after the fragment is recreated.
         */
        fun newInstance(addAsDefaultPaymentType: Boolean = false) =
            AddCardDialogFragment().withArgs {
                putAddAsDefaultPaymentType(
                    addAsDefaultPaymentType,
                    this
                )
            }
    }
}
