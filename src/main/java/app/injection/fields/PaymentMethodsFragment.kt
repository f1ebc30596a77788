/*
 * Shows a bottom-sheet list of payment types and passes the user's choice to a
 * PaymentMethodsPresenter, which answers through the PaymentMethodsView methods. onCreate injects
 * the presenter and helpers from the payments component. onViewCreated builds the list and
 * adapter, then attaches the presenter, and onDestroyView detaches it. setData fills the adapter,
 * while the open methods launch card or business-card activities or show a dialog. The
 * add-as-default flag set in newInstance is read back from arguments, falling back to true.
 */
package app.injection.fields

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.configuration.CitySettingsInteractor
import app.core3.ResourceProvider
import app.core3.closeFragment
import app.core3.withArgs
import app.di5.getFragmentDependencies
import app.payment.di.PaymentsComponentHolder
import app.payment.di.PaymentsScreenDependencies
import app.payment.methods.PaymentMethodsPresenter
import app.resids.BaseDialogFragment
import app.resources2.R
import ui.dialog.BottomSheetDialog
import com.zennomex.feature.payments.presentation.addbusiness.AddBusinessActivity
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import addcard.AddCardDialogFragment
import javax.inject.Inject
import tgf.core.constants.PaymentType

class PaymentMethodsFragment : BaseDialogFragment(), PaymentMethodsView {

    @Inject
    lateinit var presenter: PaymentMethodsPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    private lateinit var paymentList: RecyclerView
    private lateinit var adapter: PaymentTypeAdapter

    private fun bindPaymentList(view: View) {
        paymentList = view.findViewById(R.id.payment_list)
    }

    private fun setupPaymentList() {
        paymentList.layoutManager = LinearLayoutManager(requireContext())
        // Row clicks go straight to presenter.onPaymentClick; the presenter is already injected
        // here because onCreate runs before onViewCreated.
        adapter = PaymentTypeAdapter(
            resourceUtils = resourceUtils,
            sberSpasiboEnabled = citySettingsInteractor.currentSettings()?.isSberSpasiboEnabled ?: false,
            onPaymentClickListener = presenter::onPaymentClick
        )
        paymentList.adapter = adapter
    }

    private fun initPresenter() {
        // The view is attached before init so that anything init sends back, such as setData,
        // reaches this fragment.
        presenter.attachView(this, savedPresenterState)
        presenter.init()
    }

    override fun setData(payments: List<PaymentType>) {
        adapter.addPayments(payments)
    }

    override fun showSberCardDescription() {
        // Falls back to true when there are no arguments or the key is missing; a fragment built
        // with newInstance(false) reads false.
        val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
        AddCardDialogFragment.newInstance(addAsDefaultPaymentType)
            .show(parentFragmentManager, "add_sber_card_description_dialog")
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun openAddBusinessCard() {
        // With no host activity, for example after detaching, nothing is launched and the call is
        // dropped.
        activity?.let {
            val intent = AddBusinessActivity.createIntent(it)
            startActivityForResult(intent, REQUEST_ADD_BUSINESS_CARD)
        }
    }

    override fun openAddCard() {
        activity?.let {
            val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
            val intent = AddCardActivity.createIntent(it, addAsDefaultPaymentType)
            startActivityForResult(intent, REQUEST_ADD_CARD)
        }
    }

    override fun close() {
        closeFragment()
    }

    override fun openAddCardWithDefaultFlag() {
        activity?.let {
            val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
            val intent = AddCardActivity.createIntentWithDefaultFlag(it, addAsDefaultPaymentType)
            startActivityForResult(intent, REQUEST_ADD_CARD)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onViewCreated reads the lateinit fields; the cast throws if
        // the looked-up entry is not a PaymentsScreenDependencies.
        PaymentsComponentHolder.getComponent(getFragmentDependencies()[PaymentsScreenDependencies::class.java] as PaymentsScreenDependencies).inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog.Builder().build(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.fragment_payment_methods, container, false)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the list is bound and the adapter built before the presenter attaches,
        // otherwise setData would hit an uninitialized lateinit adapter.
        bindPaymentList(view)
        setupPaymentList()
        initPresenter()
    }

    override fun onDestroyView() {
        // Detached before super so the presenter stops calling into views that are about to be
        // destroyed.
        presenter.detachView(this)
        super.onDestroyView()
    }

    companion object {

        private const val KEY_ADD_AS_DEFAULT_PAYMENT_TYPE = "key_add_as_default_payment_type"
        /**
         * Request codes for the two activity launches; they differ so the two results can be told
         * apart.
         */
        private const val REQUEST_ADD_CARD = 7
        private const val REQUEST_ADD_BUSINESS_CARD = 40

        /**
         * The default of true matches the fallback used wherever the flag is read.
         */
        fun newInstance(addAsDefaultPaymentType: Boolean = true): PaymentMethodsFragment =
            PaymentMethodsFragment().withArgs {
                putBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, addAsDefaultPaymentType)
            }
    }
}
