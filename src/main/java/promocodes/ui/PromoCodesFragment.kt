/*
 * Shows the promo code list screen as a passive view driven by an injected presenter. Dependencies
 * are injected in onCreate, and the views are bound and the presenter attached in onViewCreated.
 * The presenter is started and stopped with the fragment's onStart and onStop and detached in
 * onDestroyView. The presenter pushes Resource states that flip a ViewFlipper between list, empty,
 * error and loading pages. It is also the adapter's item listener and the target of the retry
 * button and of the "promos_reload" fragment result.
 */
package promocodes.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import trackers.Tracker
import app.core.mvp.BaseFragment
import app.core.mvp.Resource
import app.core.resources.ResourceProvider
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.notifications.PromoCodesPageView
import app.promocode.PromoListItem
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import coupon.info.CouponInfoFragment
import javax.inject.Inject
import promocode.adapter.PromoCodeAdapter

class PromoCodesFragment : BaseFragment(), PromoCodesView {

    companion object {
        fun create(): PromoCodesFragment = PromoCodesFragment()
    }

    @Inject
    lateinit var presenter: PromoCodesPageView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var tracker: Tracker

    private lateinit var viewFlipper: ViewFlipper
    private lateinit var retryButton: ButtonComponent
    private lateinit var couponsList: RecyclerView
    private lateinit var couponsAdapter: PromoCodeAdapter
    private lateinit var blockingView: View

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onViewCreated reads presenter and resourceUtils to
        // build the adapter and texts.
        AppComponentHolder.getCouponsInjector().injectPromoCodesFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_promo_codes_page, container, false)

    override fun onDestroyView() {
        // Detaching comes first, so the presenter stops calling into views that are being torn
        // down.
        presenter.detachView(this)

        // Clearing any pending "promos_reload" result keeps it from reaching a later view of this
        // fragment.
        clearFragmentResult("promos_reload")

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attachView comes after all bindings, so any state or setter call the presenter makes
        // during attach finds the lateinit views and adapter ready.
        bindViews(view)
        setupCouponsList(view)
        bindErrorTexts(view)
        presenter.attachView(this, savedPresenterState)

        // A "promos_reload" result posted by another fragment reloads the list through the same
        // handler as the retry button.
        setFragmentResultListener("promos_reload") { _, _ ->
            presenter.onRetryClicked()
        }
    }

    override fun setButtonsAlpha(alpha: Float) {
        // Animates the list's alpha to the given value over 200 ms.
        couponsList.animate()
            .alphaBy(couponsList.alpha)
            .alpha(alpha)
            .setDuration(200L)
            .start()
    }

    override fun setButtonsEnabled(isEnable: Boolean) {
        // Disabling shows the blocking overlay and enabling hides it.
        blockingView.setVisibleState(!isEnable)
    }

    override fun setState(state: Resource<List<PromoListItem>>) {
        when (state) {
            is Resource.Success -> {
                // Page indexes by state are 0 for Success, 1 for Empty, 2 for Failure and 3 for
                // Loading. Items are handed to the adapter only on Success.
                viewFlipper.displayedChild = 0
                couponsAdapter.setItems(state.value)
            }
            is Resource.Loading -> {
                viewFlipper.displayedChild = 3
            }
            is Resource.Empty -> {
                viewFlipper.displayedChild = 1
            }
            is Resource.Failure -> {
                viewFlipper.displayedChild = 2
            }
        }
    }

    override fun showPromoCodeInfo(args: PromoCodeInfoArgs) {
        val infoDialog = CouponInfoFragment.newInstance(args)

        // With no fragment manager, the dialog is built but never shown.
        val fragmentManager = fragmentManager ?: return

        infoDialog.show(fragmentManager, "tag_info_dialog")
    }

    private fun setupCouponsList(view: View) {
        val list: RecyclerView = view.findViewById<RecyclerView>(R.id.coupons_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        // The presenter is passed as the adapter's listener, so item actions go straight to it.
        couponsAdapter = PromoCodeAdapter(
            listener = presenter,
            resourceUtils = resourceUtils,
            isTariffAdvantageScreen = false
        )

        list.adapter = couponsAdapter
        couponsList = list
    }

    private fun bindErrorTexts(view: View) {
        val errorText: TextView = view.findViewById(R.id.loading_fail_text)
        val emptyText: TextView = view.findViewById(R.id.discount_empty_state_text)

        errorText.text = resourceUtils.getString(R.string.promocodes_list_error)
        emptyText.text = resourceUtils.getString(R.string.promocodes_list_placeholder)
    }

    private fun bindViews(view: View) {
        viewFlipper = view.findViewById(R.id.view_flipper)
        blockingView = view.findViewById(R.id.loading_freeze_view)

        retryButton = view.findViewById(R.id.retry_btn)
        // setOnSingleClick routes taps to the same presenter method as the reload result.
        retryButton.setOnSingleClick(presenter::onRetryClicked)
    }
}
