/*
 * Runs the payments screen as a passive view for an injected presenter: a list of payment types, a
 * switch for partial payment by bonus, an app bar with an edit action, and a loader. Dependencies
 * are injected and the screen args are handed to the presenter in onCreate. Views are bound in
 * onViewCreated, and the presenter is attached in onStart and detached in onStop. User input
 * reaches the presenter through the menu, the back handler, the switch listener, the list click
 * listener and a confirmation dialog's buttons. The presenter answers through the PaymentsView
 * methods.
 */
package com.zennomex.feature.payments.presentation.payment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.core.mvp.BaseFragment
import core.ColorResources
import app.core.mvp.IconResources
import app.core.mvp.DialogTheme
import utils.DialogUtils
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.core.view.requireThemeContext
import app.core.view.setInvisibleState
import app.core.view.setTitleTypeface
import app.di3.getFragmentProviders
import app.payment.selection.PaymentsView
import payment.model.PaymentInfoViewModel
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import app.ui.theme.getBackgroundThemeAttr
import app.core.view.tint
import com.zennomex.designsystem.appbar.AppBarComponent
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.view.PartialPaymentView
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import dialog.InfoDialogFragment
import javax.inject.Inject
import payments.R
import notification.inapp.di.PaymentsPresenter
import payment.list.PaymentMethodsFragment
import backpress.BackPressHandler
import resources.ImageRes
import resources.StringRes

/**
 * Also receives back presses and the button clicks of the child InfoDialogFragment, which are
 * matched to a dialog by its tag.
 */
class PaymentsFragment : BaseFragment(), PaymentsView, BackPressHandler, InfoDialogFragment.Listener {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: PaymentsPresenter

    private var snackbar: Snackbar? = null
    private var optionsMenuItem: MenuItem? = null
    private var removeCardDialog: InfoDialogFragment? = null
    private lateinit var appBarComponent: AppBarComponent
    private lateinit var partialPaymentByBonusView: PartialPaymentView
    private lateinit var paymentsLoader: View
    private lateinit var paymentTypesView: PaymentTypesView
    /**
     * Kept as one field so the partial-payment switch always reports to the presenter through the
     * same listener instance.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        presenter.onCheckChanged(isChecked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val providers = getFragmentProviders()
        val deps = providers.get(PaymentsScreenDependencies::class.java) as PaymentsScreenDependencies
        PaymentsComponentHolder.getComponent(deps).inject(this)
        setHasOptionsMenu(true)

        // Arguments are required: a fragment created without newInstance has no bundle or no args
        // under KEY_PAYMENTS_ARGS, and it fails here with IllegalArgumentException.
        val requireArguments = arguments
        val paymentsArgs =
            requireArguments?.getParcelable<PaymentsScreenArgs>(KEY_PAYMENTS_ARGS)
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $KEY_PAYMENTS_ARGS " +
                        "of type ${PaymentsScreenArgs::class.java.name}"
                )
        presenter.setScreenArgs(paymentsArgs)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarComponent = view.findViewById(R.id.app_bar_component)
        paymentsLoader = view.findViewById(R.id.payments_loader)

        view.findViewById<CollapsingToolbarLayout>(
            commonui.R.id.collapsing_toolbar
        ).setTitleTypeface(
            resourceUtils.loadTypeface("fonts/RobotoBold.ttf")
        )
        partialPaymentByBonusView = view.findViewById(R.id.partial_payment_view)
        // The presenter itself is the click listener of the payment list, so list taps go straight
        // to it.
        paymentTypesView = view.findViewById<PaymentTypesView>(R.id.payment_types_view).apply {
            paymentTypesViewClickListener = presenter
        }
        partialPaymentByBonusView.setOnCheckedChangeListener(onCheckedChangeListener)

        // The cast throws if the host activity is not an AppCompatActivity, because the app bar
        // and action bar setup need one.
        val appCompatActivity = activity as AppCompatActivity
        appBarComponent.attachToActivity(appCompatActivity)

        appCompatActivity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }

        paymentTypesView.setAddPaymentButtonTitle(resourceUtils.getString(StringRes.add_payment_button_title))
    }

    override fun onStart() {
        super.onStart()
        // Attaching here and detaching in onStop limits presenter-to-view calls to the started
        // period, so the lateinit views bound in onViewCreated are ready.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_payments, menu)
        optionsMenuItem = menu.findItem(R.id.action_edit)
        // The edit icon is tinted from the view's theme context, so it is tinted only if the view
        // already exists when the menu is created.
        view?.let {
            optionsMenuItem?.icon = resourceUtils.getDrawable(ImageRes.ic_edit)
                .tint(it.requireThemeContext().getBackgroundThemeAttr())
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_edit -> {
                presenter.enterEditMode()
                true
            }
            android.R.id.home -> {
                presenter.onCloseClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setEditMode(editMode: Boolean) {
        paymentTypesView.setEditMode(editMode)

        if (editMode) {
            appBarComponent.setTitle(resourceUtils.getString(StringRes.edit_payments_title))
            appBarComponent.setNavigationIcon(resourceUtils.getDrawable(IconResources.ic_navigation_edit_mode))
        } else {
            appBarComponent.setTitle(resourceUtils.getString(StringRes.payments_title))
            appBarComponent.setNavigationIcon(resourceUtils.getDrawable(IconResources.ic_navigation_default))
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Each time the menu is prepared, the presenter is asked to re-send the edit mode, so the
        // title and icons match the current state.
        presenter.refreshEditMode()
    }

    override fun setCloseButtonVisible(visible: Boolean) {
        // Before onCreateOptionsMenu has run, the item is null and this call does nothing.
        optionsMenuItem?.isVisible = visible
    }

    override fun close() {
        activity?.finish()
    }

    /**
     * With a loader, the loader and the list always get opposite flags: progressMode true gives
     * the loader false and the list true. Without a loader, both get fixed values whatever
     * progressMode is, and only the list's own progress mode follows progressMode.
     */
    override fun showProgress(progressMode: Boolean, withLoader: Boolean) {
        if (withLoader) {
            paymentsLoader.setInvisibleState(!progressMode)
            paymentTypesView.setInvisibleState(progressMode)
        } else {
            paymentsLoader.setInvisibleState(true)
            paymentTypesView.setInvisibleState(false)
        }
        paymentTypesView.setProgressMode(progressMode)
    }

    override fun showError() {
        snackbar?.dismiss()
        // Any earlier snackbar is dismissed first, so at most one error is shown at a time. Each
        // one stays for 5000 ms and offers a retry that goes to the presenter.
        snackbar = Snackbar.make(appBarComponent, StringRes.payments_loading_error, 5000)
            .setAction(StringRes.retry) { presenter.onRetryClick() }
            .setActionTextColor(resourceUtils.getColor(ColorResources.snackbar_error))
            .apply { show() }
    }

    override fun showDefaultState() {
        snackbar?.dismiss()
    }

    override fun showPayments(payments: List<PaymentInfoViewModel>, selectedPosition: Int) {
        paymentTypesView.setPayments(payments, selectedPosition)
    }

    override fun setSberPayAdded(isSberPayAdded: Boolean) {
        // If a fragment under this tag is already attached, for example one restored after
        // recreation or left from an earlier call, no second copy is added.
        if (childFragmentManager.findFragmentByTag(TAG_ADD_PAYMENT_DIALOG_FRAGMENT) != null) return
        val dialogFragment = PaymentMethodsFragment.newInstance()
        childFragmentManager.beginTransaction()
            .add(
                dialogFragment,
                TAG_ADD_PAYMENT_DIALOG_FRAGMENT
            )
            .commit()
    }

    override fun onBackPressed() {
        presenter.onBackClick()
    }

    /**
     * The listener is set on every InfoDialogFragment child, including one the system restores
     * after recreation, so its button clicks still reach this fragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)

            // Only the first attached dialog is kept, and only while no reference is held, so a
            // dialog built in showEmptyState is not replaced.
            if (removeCardDialog == null) {
                removeCardDialog = childFragment
            }
        }
    }

    override fun showEmptyState() {
        // Any earlier confirmation dialog is dismissed before a new one is built, so two are never
        // stacked.
        DialogUtils.dismissFragmentDialog(removeCardDialog)

        // The dialog is built only while the fragment is attached to an activity.
        if (activity != null) {
            removeCardDialog = InfoDialogFragment.Builder()
                .setTitle(resourceUtils.getString(StringRes.remove_business_card_title))
                .setDescription(resourceUtils.getString(StringRes.remove_business_card_description))
                .setPositiveButtonText(resourceUtils.getString(StringRes.remove_business_card_positive))
                .setNegativeButtonText(resourceUtils.getString(StringRes.remove_business_card_negative))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTheme(DialogTheme.confirmation)
                .build()
            removeCardDialog?.showSafely(
                childFragmentManager,
                TAG_DIALOG_REMOVE_COMPANY_POPULATED_CARD
            )
        }
    }

    override fun onPositiveClick(dialogTag: String?) {
        when (dialogTag) {
            // Confirming the card-removal dialog makes the presenter select the default payment.
            TAG_DIALOG_REMOVE_COMPANY_POPULATED_CARD -> {
                presenter.selectDefaultPayment()
            }
            else -> {
                // Do nothing
            }
        }
    }

    override fun onNegativeClick(dialogTag: String?) {
        when (dialogTag) {
            // Declining the card-removal dialog makes the presenter clear the selected card
            // instead.
            TAG_DIALOG_REMOVE_COMPANY_POPULATED_CARD -> {
                presenter.clearSelectedCard()
            }
            else -> {
                // Do nothing
            }
        }
    }

    companion object {

        private const val KEY_PAYMENTS_ARGS = "key_payments_args"
        private const val TAG_ADD_PAYMENT_DIALOG_FRAGMENT = "tag_add_payment_dialog_fragment"
        /**
         * This tag is used both to show the dialog and to recognise its clicks in onPositiveClick
         * and onNegativeClick.
         */
        private const val TAG_DIALOG_REMOVE_COMPANY_POPULATED_CARD = "tag_remove_business_card_confirmation_dialog"

        /**
         * The only intended way to create the screen: it stores the args under the key that
         * onCreate reads.
         */
        fun newInstance(paymentsScreenArgs: PaymentsScreenArgs): PaymentsFragment {
            return PaymentsFragment().withArgs {
                putParcelable(KEY_PAYMENTS_ARGS, paymentsScreenArgs)
            }
        }
    }
}
