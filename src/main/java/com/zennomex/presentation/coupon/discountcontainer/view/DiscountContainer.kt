/*
 * Custom view showing a list of promo code items, with a hint line and one action button below. It
 * injects its dependencies in init, attaches its presenter while it is on screen, and forwards
 * tariff choices to it; the presenter answers through setState and the other view callbacks. Each
 * state method sets the list, the hint, the button's look and buttonState together, and a button
 * click is then routed by buttonState. Promo details and the add-promo screen open through the
 * injected navigator.
 */
package com.zennomex.presentation.coupon.discountcontainer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.evernote.android.state.State
import coupon2.CouponNavigator
import android.graphics.drawable.InsetDrawable
import androidx.recyclerview.widget.DividerItemDecoration
import app.di.AppComponentHolder
import app.discount.DiscountContainerContract
import app.coupon.injection.StateListener as DiscountContainerView
import javax.inject.Inject
import app.core.mvp.MessageDisplay
import app.core.mvp.Resource
import app.chat3.ChainType
import promocode.adapter.PromoCodeAdapter
import app.promocode.LoadingPromoCodeItem
import app.promocode.PromoListItem
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import tgf.core.constants.TGFService
import app.core.view.inflateLayout
import app.core.view.replaceWithLongToastText
import app.core.view.requireThemeContext
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState

class DiscountContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), DiscountContainerView {

    companion object {

        /**
         * Inset on the left and right of each list divider, converted from 8 dp to pixels once for
         * the class.
         */
        private val dividerSpacing = ScreenUtils.dpToPx(8f)

        /**
         * Passed to the TextSwitcher factory; attachToRoot is false because the switcher adds the
         * returned view itself.
         */
        fun createInfoView(context: Context, title: TextSwitcher): View =
                LayoutInflater.from(context).inflate(R.layout.view_discount_container_info_text, title, false)

        /**
         * The action depends on the last state shown, so the same button leads to different
         * presenter calls; any state not listed does nothing.
         */
        private fun handleButtonClick(view: DiscountContainer) {
            when (view.buttonState) {
                ButtonState.ADD_PROMOCODE -> view.presenter.onClosed()
                ButtonState.RETRY -> view.presenter.onApplyFastestTariffs()
                else -> Unit
            }
        }

        enum class ButtonState {
            RETRY,
            ADD_PROMOCODE,
            BLOCKED
        }
    }

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var couponsScreenStarter: CouponNavigator

    @Inject
    lateinit var presenter: DiscountContainerContract

    /**
     * Saved with the view state. It starts as BLOCKED, so clicks do nothing until one of the show
     * methods has run.
     */
    @State
    var buttonState: ButtonState = ButtonState.BLOCKED

    private lateinit var couponsList: RecyclerView
    private lateinit var couponsAdapter: PromoCodeAdapter
    private lateinit var hintSwitcher: TextSwitcher
    private lateinit var loadingFreezeView: View
    private lateinit var addPromocodeButton: ButtonComponent

    /**
     * Holds the last toast so that the next message replaces it rather than stacking another one.
     */
    private var toast: Toast? = null

    init {
        // The layout must be inflated before any findViewById. Injection must finish before
        // initCouponsList, because the adapter takes the lateinit presenter and resourceUtils.
        inflateLayout(R.layout.view_discount_container)
        AppComponentHolder.getCouponsInjector().injectDiscountContainer(this)
        orientation = VERTICAL

        hintSwitcher = findViewById<TextSwitcher>(R.id.hint_promocide_text_switcher).apply {
            // The fade animations cross-fade the old and new hint text on each setText.
            setFactory { createInfoView(context, this) }
            setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
            setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out))
        }

        loadingFreezeView = findViewById(R.id.loading_freeze_view)
        addPromocodeButton = findViewById<ButtonComponent>(R.id.add_promocode_button)
                .apply { setOnSingleClick { handleButtonClick(this@DiscountContainer) } }

        initCouponsList()
    }

    private fun initCouponsList() {
        // If the divider drawable cannot be resolved, the list is set up with no divider
        // decoration at all.
        val listDividerDrawable = ContextCompat.getDrawable(requireThemeContext(), R.drawable.bg_component_gray_4_divider)
        couponsList = findViewById<RecyclerView>(R.id.coupons_list).apply {
            layoutManager = LinearLayoutManager(context)
            couponsAdapter = PromoCodeAdapter(presenter, resourceUtils, true)
            adapter = couponsAdapter
            if (listDividerDrawable != null) {
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(InsetDrawable(listDividerDrawable, dividerSpacing, 0, dividerSpacing, 0))
                })
            }
        }
    }

    override fun showPromoCodeInfo(args: PromoCodeInfoArgs) {
        couponsScreenStarter.showPromoCodeInfo(context, args)
    }

    fun selectTariff(cityId: Int, service: TGFService, tariffId: Int) {
        presenter.onTariffSelected(cityId, service, tariffId)
    }

    fun setFastestTariffs(cityId: Int, service: TGFService, availableFastestTariffIds: Set<Int>, selectedFastestTariffIds: Set<Int>) {
        presenter.onFastestTariffsSelected(cityId, service, availableFastestTariffIds, selectedFastestTariffIds)
    }

    override fun notifyChanged() {
        // Opens the discount-types screen on its add-promo page, within the tariff details
        // navigation chain.
        couponsScreenStarter.showDiscountTypes(context, DiscountOpenType.AddPromoCodeScreen("", ChainType.TARIFF_DETAILS_CHAIN))
    }

    override fun showMessage(message: String) {
        val context = context
        // A host that can show messages itself takes precedence; otherwise a long toast is used.
        if (context is MessageDisplay) {
            context.showMessage(message)
        } else {
            toast = context.replaceWithLongToastText(toast, message)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // attachView comes before start, and on detach the order is reversed, so start runs with
        // the view attached and stop runs after it is detached.
        presenter.attachView(this, null)
        presenter.start()
    }

    override fun onDetachedFromWindow() {
        presenter.detachView(this)
        presenter.stop()
        super.onDetachedFromWindow()
    }

    override fun setButtonsAlpha(alpha: Float) {
        // Animates the coupon list toward the target alpha over 200 ms.
        couponsList.animate().alphaBy(couponsList.alpha).alpha(alpha).setDuration(200L).start()
    }

    override fun setButtonsEnabled(isEnable: Boolean) {
        // Disabling shows the freeze view over the content and enabling hides it; the button's own
        // enabled flag is left as it is.
        loadingFreezeView.setVisibleState(!isEnable)
    }

    override fun setState(state: Resource<List<PromoListItem>>) {
        // Each Resource subtype selects one of the four show methods, so the latest state alone
        // decides the list, the hint and the button.
        when (state) {
            is Resource.Success -> showCoupons(state.value)
            is Resource.Loading -> showAddState()
            is Resource.Empty -> showErrorState()
            is Resource.Failure -> showLoadingState()
        }
    }

    /**
     * Keeps the list visible with only a loading row while the button shows a disabled loading
     * state. BLOCKED makes clicks do nothing.
     */
    private fun showLoadingState() {
        couponsAdapter.setItems(listOf(LoadingPromoCodeItem()))
        hintSwitcher.setText(null)
        hintSwitcher.setVisibleState(false)
        addPromocodeButton.apply {
            setEnabled(false)
            setTitle(resourceUtils.getString(R.string.promocodes_list_add_promocode))
            setVisibleState(true)
            setState(ButtonComponent.ButtonState.LOADING)
        }
        buttonState = ButtonState.BLOCKED
        couponsList.setVisibleState(true)
    }

    /**
     * The list is cleared and hidden, leaving only the hint and an enabled add button; a click
     * then goes to presenter.onClosed.
     */
    private fun showAddState() {
        couponsAdapter.clearItems()
        couponsList.setVisibleState(false)
        hintSwitcher.setText(resourceUtils.getString(R.string.tariff_discounts_add))
        hintSwitcher.setVisibleState(true)
        addPromocodeButton.apply {
            setEnabled(true)
            setTitle(resourceUtils.getString(R.string.promocodes_list_add_promocode))
            setVisibleState(true)
            setState(ButtonComponent.ButtonState.DEFAULT)
        }
        buttonState = ButtonState.ADD_PROMOCODE
    }

    /**
     * Same layout as the add state, but with the error hint and a retry title; buttonState RETRY
     * makes the next click call onApplyFastestTariffs.
     */
    private fun showErrorState() {
        couponsAdapter.clearItems()
        hintSwitcher.setText(resourceUtils.getString(R.string.promocodes_list_error))
        hintSwitcher.setVisibleState(true)
        addPromocodeButton.apply {
            setEnabled(true)
            setTitle(resourceUtils.getString(R.string.common_try_again))
            setVisibleState(true)
            setState(ButtonComponent.ButtonState.DEFAULT)
        }
        buttonState = ButtonState.RETRY
        couponsList.setVisibleState(false)
    }

    /**
     * Shows the given items with the hint hidden and the add button enabled; an empty list still
     * leaves the list visible, with no rows.
     */
    private fun showCoupons(coupons: List<PromoListItem>) {
        couponsAdapter.setItems(coupons)
        hintSwitcher.setVisibleState(false)
        hintSwitcher.setText(null)
        addPromocodeButton.apply {
            setEnabled(true)
            setTitle(resourceUtils.getString(R.string.promocodes_list_add_promocode))
            setVisibleState(true)
            setState(ButtonComponent.ButtonState.DEFAULT)
        }
        buttonState = ButtonState.ADD_PROMOCODE
        couponsList.setVisibleState(true)
    }
}
