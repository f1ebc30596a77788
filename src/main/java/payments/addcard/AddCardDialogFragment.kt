/*
 * Shows a non-cancelable dialog offering to add a payment card. Its title, commission text and
 * partly bold description come from string resources and city settings. Injection in onCreate
 * supplies the presenter and the settings interactor. Button clicks and the back key go to the
 * presenter, which answers through openAddCardScreen and close. A boolean argument set by the
 * companion factory decides whether the card screen adds the card as the default payment type.
 */
package payments.addcard

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.zennomex.designsystem.button.ButtonComponent
import javax.inject.Inject

import app.core.mvp.BaseDialogFragment
import app.core.mvp.DimensIds
import app.core.price.NumberFormatter
import app.core.resources.StoreNavigator
import app.core.resources.ScreenUtils
import app.core.resources.getDimensionPixelSize3 as getDimensionPixelSize
import utils.withArgs
import app.di3.getFragmentProviders
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import app.configuration.CitySettingsInteractor

class AddCardDialogFragment : BaseDialogFragment(),
    AddCardView {
    /**
     * Both injected fields are set in onCreate, so nothing may read them before it runs.
     */
    @Inject
    lateinit var presenter: AddCardPresenter
    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    private lateinit var binding: databinding.AddCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider lookup is cast to the payments dependencies, and the component built from
        // them injects this fragment.
        val paymentsDeps = getFragmentProviders()
            .get(PaymentsScreenDependencies::class.java) as PaymentsScreenDependencies
        PaymentsComponentHolder.getComponent(paymentsDeps).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = databinding.AddCardBinding.inflate(inflater)

        binding.primaryButton.setOnClickListener(::onPrimaryButtonClick)
        binding.secondaryButton.setOnClickListener(::onSecondaryButtonClick)

        val citiesCount = 99
        binding.title.text = getString(payments.R.string.payments_add_card_title, citiesCount)
        // The rate is scaled by 100 before formatting, so a rate of 0.035 is formatted from 3.5.
        binding.percentText.text = getString(payments.R.string.payments_add_card_cities,
            NumberFormatter.formatDecimal(citySettingsInteractor.getCommissionRate() * 100, 1))

        val discountString = getString(payments.R.string.payments_add_card_desc, getString(
            payments.R.string.order_preparing_add_card_desc_special_discount))
        val discountStringContent = getString(payments.R.string.order_preparing_add_card_desc_special_discount)
        // The special discount part of the description is shown in bold
        val discountStringIndex = discountString.indexOf(discountStringContent)
        if (discountStringIndex != -1) {
            val spannable = SpannableString(discountString)
            // The span end is exclusive: with index 10 and a highlight 8 characters long,
            // characters 10 to 17 are bold.
            spannable.setSpan(StyleSpan(Typeface.BOLD), discountStringIndex,
                discountStringIndex + discountStringContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.description.setText(spannable, TextView.BufferType.SPANNABLE)
        } else {
            binding.description.text = discountString
        }

        binding.primaryButton.setType(ButtonComponent.ButtonType.PRIMARY)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The view is attached here and detached in onStop, so every attach is paired with a
        // detach; savedPresenterState comes from the base class.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.let {
            // Touching outside the dialog cannot dismiss it, and the default back handling cannot
            // cancel it either, so dismissal goes through close.
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setOnKeyListener(this::onDialogKey)
            it.window?.run {
                // A transparent window background lets only the layout's own background show.
                decorView.background = ColorDrawable(Color.TRANSPARENT)
                val dimen = when {
                    // On API 30+ the width is the screen width minus the horizontal margins
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                        ScreenUtils.getScreenWidth(context) - context.getDimensionPixelSize(DimensIds.dialogHorizontalMargin) * 2
                    }
                    else -> -1
                }
                setLayout(dimen, WRAP_CONTENT)
            }
        }

        // onViewCreated runs before onStart, so start is called before attachView.
        presenter.start()
    }

    override fun openAddCardScreen() {
        activity?.let {
            // The flag defaults to false when the arguments or the key are missing, and 7 is the
            // request code the result comes back with. Nothing starts if the fragment has no
            // activity.
            startActivityForResult(AddCardActivity.createDefaultTypeIntent(it, arguments?.getBoolean(
                key_add_as_default_payment_type) ?: false), 7)
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    private fun onPrimaryButtonClick(button: View) {
        presenter.onPrimaryAction()
    }

    private fun onSecondaryButtonClick(button: View) {
        presenter.onSecondaryAction()
    }

    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of back is consumed and forwarded, so the presenter gets one event per
        // press; other keys return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            presenter.onBackPressed()
            return true
        }

        return false
    }

    override fun close() {
        StoreNavigator.dismissFragmentDialog(this)
    }

    /**
     * newInstance stores the flag in the fragment arguments, which survive recreation, and
     * openAddCardScreen reads it back with the same key.
     */
    companion object AddCardDialogFragmentFactory {
        private const val key_add_as_default_payment_type = "key_add_as_default_payment_type"

        fun newInstance(addAsDefaultPaymentType: Boolean = false): AddCardDialogFragment {
            return AddCardDialogFragment().withArgs {
                putAddAsDefaultPaymentType(addAsDefaultPaymentType, this)
            }
        }

        private fun putAddAsDefaultPaymentType(addAsDefaultPaymentType: Boolean, bundle: Bundle) {
            bundle.putBoolean(key_add_as_default_payment_type, addAsDefaultPaymentType)
        }
    }
}
