/*
 * Shows an order's items in a RecyclerView with a one-button bottom host, and acts as the view for
 * TrackingOrderPresenter, which it attaches in onViewCreated and detaches in onDestroyView. The
 * presenter drives the screen through the view methods: registerViewTypes builds the adapter,
 * setItems fills it, and setLoading and setVisible drive the bottom button. Info dialogs live in
 * the child fragment manager. Each attached dialog gets this fragment as its listener, and its
 * positive click returns to onPositiveClick, which picks a presenter action by the dialog's tag.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.core.view.doOnAttach
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bottombuttons.BottomButtonsHost
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.NullViewException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ui.recycler.DelegateAdapterItem
import dialog.InfoDialogFragment
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import list.ListItem
import javax.inject.Inject
import kotlin.reflect.KClass
import app.core.mvp.BaseFragment
import app.address.navigation.AddressPickerNavigator
import app.rating.notifications.AppNotificationFactory
import app.orderactions.OrderActionHandler
import ui.orders.list.OrdersListView
import overlay.AnimationOverlay
import porters.view.TrackingOrderPresenter
import app.recycler.ItemAdapter
import tgf.core.order.domain.entity.TGFOrder
import tgf.feature.inappnotification.AppNotificationController
import utils.DialogUtils
import ui.recycler.ViewHolderCallback

class TrackingOrderFragment : BaseFragment(), ViewHolderCallback, OrdersListView, InfoDialogFragment.Listener {
    @Inject
    lateinit var presenter: TrackingOrderPresenter

    @Inject
    lateinit var router: AddressPickerNavigator

    @Inject
    lateinit var appNotificationController: AppNotificationController

    @Inject
    lateinit var appNotificationTipsAndRatingFactory: AppNotificationFactory

    /**
     * The dialog currently shown by showDialog. It is cleared in onDialogDismissed, so a later
     * showDialog only dismisses a dialog that is still open.
     */
    private var dialog: InfoDialogFragment? = null
    /**
     * Created only in registerViewTypes, so onItemBound, setItems and onDestroyView throw if they
     * run before that call.
     */
    private lateinit var adapter: ItemAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until the root view is attached to a window, so setLoading and setVisible calls
     * made before that have no effect.
     */
    private var curtain: BottomButtonsHost? = null

    override fun onDialogDismissed(dialogTag: String?) {
        dialog = null
    }

    override fun onItemBound(viewHolder: DelegateAdapterItem, position: Int, viewType: Int, viewId: Int) {
        // NO_POSITION is -1, and indexing the item list with it would throw.
        if (position != RecyclerView.NO_POSITION) {
            presenter.showListItem(adapter.getItems()[position], viewType, viewId)
        }
    }

    override fun clearItems() {
        // Needs a context to build the notification. Without one, the notification is skipped and
        // a NullContextException is recorded to Crashlytics instead.
        context?.let {
            val appNotification = appNotificationTipsAndRatingFactory.createNotification(it, R.string.toast_tips_payed)
            appNotificationController.showNotification(appNotification)
        } ?: FirebaseCrashlytics.getInstance().recordException(
            NullContextException()
        )
    }

    override fun setLoading(loading: Boolean) {
        // true maps to LOADING and false to DEFAULT, on the primary button only.
        val state = if (loading) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT
        curtain?.setPrimaryButtonState(state)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showHeader(title: String, subtitle: String) {
        // Uses the tips-error tag, so a positive click on this dialog calls presenter.showLoading.
        showDialog(TIPS_ERROR_DIALOG_TAG, title, subtitle)
    }

    override fun registerViewTypes(
        viewTypes: Map<KClass<*>, Int>,
        factories: SparseArrayCompat<DelegateAdapterItem.ViewHolderFactory>
    ) {
        // The fragment passes itself as the ViewHolderCallback, so bound holders report back
        // through onItemBound. requireContext throws if the fragment is not attached.
        adapter = ItemAdapter(viewTypes, factories, this, requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    override fun setItems(listItems: List<ListItem>) {
        adapter.replaceItems(listItems)
    }

    override fun setVisible(visible: Boolean) {
        if (visible) {
            curtain?.show()
        } else {
            curtain?.hide()
        }
    }

    override fun onPositiveClick(dialogTag: String?) {
        // For example, a dialog opened through showHeader carries TIPS_ERROR_DIALOG_TAG, so "try
        // again" calls presenter.showLoading. A null or unknown tag does nothing.
        when (dialogTag) {
            BLOCK_DRIVER_FOR_OTHER_ORDER_TAG -> presenter.hideButton()
            TIPS_ERROR_DIALOG_TAG -> presenter.showLoading()
            ORDER_PRICE_WILL_CHANGE_DIALOG_TAG -> presenter.closeScreen()
        }
    }

    override fun refresh() {
        // Plays the overlay over this fragment's root view and hands it
        // presenter::onTipsThanksAnimationEnd as the end callback. Without a view, a
        // NullViewException is recorded instead.
        view?.let { AnimationOverlay.create(it).show(presenter::onTipsThanksAnimationEnd) } ?: FirebaseCrashlytics.getInstance().recordException(
            NullViewException(this)
        )
    }

    override fun launchTrackingOrder(
        trackingOrderFeatureLauncher: OrderActionHandler,
        listItem: ListItem,
        order: TGFOrder?,
        viewType: Int,
        viewId: Int
    ) {
        trackingOrderFeatureLauncher.handle(this, listItem, order, viewType, viewId)
    }

    override fun onAttach(context: Context) {
        // Injection happens here, before the injected fields are used in later lifecycle steps.
        // The cast throws if the host activity is not MainActivity.
        super.onAttach(context)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        router.attachChildFragment(childFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tracking_order, container, false)

    override fun onDestroyView() {
        // The presenter is detached first. The visible holders are then unbound while recyclerView
        // still refers to this view, and only after that does super tear the view down.
        presenter.detachView(this)
        adapter.unbindVisibleHolders(recyclerView)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        // Mirrors onStart: the presenter stops before the fragment's own stop runs.
        presenter.onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.fragment_tracking_order_recycler_view)

        // The bottom padding matches the keyboard height, so the last rows can scroll above it.
        // The presenter receives the same insets.
        view.setInsetsListener { _, insets ->
            presenter.applyInsets(insets)
            recyclerView.updatePadding(bottom = insets.getImeInsets().bottom)
        }

        // Attached after recyclerView is found, because registerViewTypes writes to recyclerView.
        presenter.attachView(this, savedPresenterState)

        router.setFragment(this)

        // The bottom button host is built from the attached view. Its confirm button calls
        // presenter.showError.
        view.doOnAttach { attachedView ->
            curtain = BottomButtonsHost.create(attachedView, BottomButtonsHost.LayoutType.ONE).apply {
                setPrimaryButtonText(getString(R.string.rating_v2_tips_curtain_tips_button_confirm_title))
                setPrimaryButtonState(ButtonComponent.ButtonState.DEFAULT)
                setPrimaryButtonClickListener {
                    presenter.showError()
                }
            }
        }

        registerChildFragmentListener()
    }

    private fun registerChildFragmentListener() {
        // Every child attached to childFragmentManager passes through dispatchChildFragment.
        childFragmentManager.addFragmentOnAttachListener(this::dispatchChildFragment)
    }

    private fun showDialog(dialogTag: String, title: String, subtitle: String) {
        // Close a dialog that may still be shown before creating a new one
        DialogUtils.dismissFragmentDialog(this.dialog)
        // Without an activity there are no strings for the buttons, so nothing is shown and the
        // failure is recorded.
        val activity = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(
                NullContextException()
            )
            return
        }
        // The dialog can be cancelled with back, but not by touching outside it.
        this.dialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(subtitle)
            .setPositiveButtonText(activity.getString(R.string.actions_me_try_again))
            .setNegativeButtonText(activity.getString(R.string.common_cancel))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        // Shown in the child fragment manager under its tag. dispatchChildFragment then sets the
        // listener, and onPositiveClick can match the tag.
        this.dialog?.showSafely(childFragmentManager, dialogTag)
    }

    /**
     * Only InfoDialogFragment children get this fragment as listener; any other child is ignored.
     */
    private fun dispatchChildFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        (fragment as? InfoDialogFragment)?.setListener(this)
    }

    companion object {
        /**
         * These values are the tags that onPositiveClick compares against.
         */
        private const val BLOCK_DRIVER_FOR_OTHER_ORDER_TAG = "tag_block_driver_dialog"
        private const val TIPS_ERROR_DIALOG_TAG = "tag_pay_tips_error_dialog"
        private const val ORDER_PRICE_WILL_CHANGE_DIALOG_TAG = "tag_order_price_will_change_dialog"
    }
}
