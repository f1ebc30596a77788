/*
 * A bottom-sheet dialog that lists payment types and opens the matching add-card or add-business
 * screen when the presenter asks. Dependencies are injected in onCreate from
 * PaymentsComponentHolder. onViewCreated then builds the RecyclerView and adapter, and only after
 * that attaches the presenter, whose setData calls feed the adapter. Taps in the list go straight
 * to presenter.selectPaymentType, and the presenter answers through the PaymentMethodsView
 * methods. The boolean given to newInstance travels in the arguments and is forwarded to each
 * add-card screen.
 */
package payment.list

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.configuration.CitySettingsInteractor
import app.core.mvp.BaseDialogFragment
import app.core.resources.ResourceProvider
import utils.DialogUtils
import app.core.resources.withArgs
import app.di3.getFragmentProviders
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import com.zennomex.feature.payments.presentation.addbusiness.AddBusinessActivity
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import dialog.SheetDialog
import javax.inject.Inject
import payment.methods.PaymentMethodsPresenter
import payments.R
import payments.addcard.AddCardDialogFragment
import tgf.core.constants.PaymentType

class PaymentMethodsFragment : BaseDialogFragment(), PaymentMethodsView {

    @Inject
    lateinit var presenter: PaymentMethodsPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    private lateinit var paymentList: RecyclerView
    private lateinit var adapter: PaymentMethodAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dependencies = getFragmentProviders().get(PaymentsScreenDependencies::class.java) as PaymentsScreenDependencies
        // Injection has to happen here, before onViewCreated reads presenter, resourceUtils and
        // citySettingsInteractor. Reading a lateinit field before it is set would throw.
        PaymentsComponentHolder.getComponent(dependencies).inject(this@PaymentMethodsFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetDialog.Builder()
            .build(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_methods, container, false)
    }

    override fun onDestroyView() {
        // The view is detached from the presenter before the view hierarchy is torn down. It is
        // attached again in onViewCreated.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView(view)
        // The adapter must exist before initPresenter, because setData writes to the lateinit
        // adapter and would throw if the presenter pushed data first.
        setupPaymentList()

        initPresenter()
    }

    private fun initRecyclerView(view: View) {
        paymentList = view.findViewById(R.id.payment_list)
    }

    private fun setupPaymentList() {
        paymentList.layoutManager = LinearLayoutManager(requireContext())
        adapter = PaymentMethodAdapter(
            resourceUtils = resourceUtils,
            sberSpasiboEnabled = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true,
            onPaymentClickListener = presenter::selectPaymentType
        )
        paymentList.adapter = adapter
    }

    private fun initPresenter() {
        // savedPresenterState is passed in when attaching, next to the saveState call in
        // onPersistPresenterState.
        presenter.attachView(this, savedPresenterState)
        presenter.init()
    }

    override fun showAddSberCardDescription() {
        // Defaults to true both when the key is absent and when the fragment has no arguments,
        // matching the default in newInstance.
        val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
        AddCardDialogFragment.newInstance(addAsDefaultPaymentType)
            .show(parentFragmentManager, "add_sber_card_description_dialog")
    }

    override fun openAddCard() {
        activity?.let {
            val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
            // Request code 7 is shared by the default, WB wallet and Sber card flows, so their
            // results can't be told apart by code alone.
            startActivityForResult(AddCardActivity.createDefaultTypeIntent(it, addAsDefaultPaymentType), 7)
        }
    }

    override fun openAddBusiness() {
        activity?.let {
            // The business flow uses its own request code, 40.
            startActivityForResult(AddBusinessActivity.newIntent(it), 40)
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        DialogUtils.dismissDialogSafely(this)
    }

    override fun openAddBankCard() {
        activity?.let {
            val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
            startActivityForResult(AddCardActivity.createWbWalletIntent(it, addAsDefaultPaymentType), 7)
        }
    }

    override fun openAddSberCard() {
        activity?.let {
            val addAsDefaultPaymentType = arguments?.getBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true) ?: true
            startActivityForResult(AddCardActivity.createSberCardIntent(it, addAsDefaultPaymentType), 7)
        }
    }

    override fun setData(payments: List<PaymentType>) {
        adapter.setPayments(payments)
    }

    companion object {
        private const val KEY_ADD_AS_DEFAULT_PAYMENT_TYPE = "key_add_as_default_payment_type"

        /**
         * Stores the flag in the arguments so it survives the fragment being recreated. The
         * add-card screens read it back with the same true default.
         */
        fun newInstance(addAsDefaultPaymentType: Boolean = true): PaymentMethodsFragment {
            return PaymentMethodsFragment().withArgs {
                putBoolean(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, addAsDefaultPaymentType)
            }
        }
    }
}
