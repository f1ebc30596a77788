/*
 * Shows a vertical block with a list of coupons, a switchable hint text and one promo-code button,
 * all driven by an injected CouponsPresenter. The presenter is attached when the view enters a
 * window and detached when it leaves. While attached it pushes a ViewState through setState, which
 * picks one of four render methods. Each render method sets the list, the hint, the button's title
 * and look, and the buttonState field together. The button's click handler reads buttonState to
 * decide whether to ask the presenter to add a promo code, to retry, or to do nothing.
 */
package com.zennomex.ui.view.discountcontainer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.core.ui.ErrorMessageHost
import com.zennomex.core.util.DimensionUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.ToastUtils
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.coupon.CouponChain
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.bscouponinfo.view.CouponInfoBsFragment
import com.zennomex.presentation.coupon.discountpager.DiscountOpenType
import com.zennomex.presentation.coupon.discountpager.page.list.adapter.CouponsAdapter
import com.zennomex.presentation.coupon.discountpager.page.list.item.CouponItem
import com.zennomex.presentation.coupon.discountpager.page.list.item.PlaceholderCouponItem
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.zennomex.presentation.main.MainActivity
import app.core.ui.ViewState
import com.zennomex.ui.view.ItemDividerDecoration
import com.zennomex.ui.view.promo.presenter.CouponsPresenter
import com.evernote.android.state.State
import app.core.resources.findActivity
import javax.inject.Inject

class DiscountContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PromoCodeView {

    @Inject
    lateinit var presenter: CouponsPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private val hintSwitcher: TextSwitcher

    private lateinit var couponsList: RecyclerView

    private lateinit var couponsAdapter: CouponsAdapter

    private val loadingFreezeView: View

    private val addPromoButton: ButtonComponent

    @State
    var buttonState = ButtonState.BLOCKED

    private var toast: Toast? = null

    init {
        ViewUtils.inflate(this, R.layout.discount_container_view)
        (context as MainActivity).mainComponent.inject(this)
        orientation = LinearLayout.VERTICAL
        hintSwitcher = findViewById(R.id.hint_promocide_text_switcher)
        // The TextSwitcher builds its two alternating children from this factory, so it must be
        // set before any setText call.
        hintSwitcher.setFactory {
            LayoutInflater.from(context)
                .inflate(
                    R.layout.discount_container_info_text, hintSwitcher, false
                )
        }
        hintSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
        hintSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out))
        loadingFreezeView = findViewById(R.id.loading_freeze_view)
        addPromoButton = findViewById(R.id.add_promocode_button)
        // Clicks are routed by buttonState rather than by the button's title. A BLOCKED state, set
        // while loading or unavailable, ignores the click.
        ViewUtils.setOnClickListener(addPromoButton) {
            when (buttonState) {
                ButtonState.ADD_PROMOCODE -> presenter.onAddPromoClick()
                ButtonState.RETRY -> presenter.onRetryClick()
                else -> {
                }
            }
        }
        setupCouponsList()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter only gets a view while this one is in a window. Renders before attach come
        // from nothing.
        presenter.attach(this, null)
    }

    override fun onDetachedFromWindow() {
        // Detaching before super lets the presenter stop calling back while the view is still
        // fully attached.
        presenter.detach(this)
        super.onDetachedFromWindow()
    }

    private fun setupCouponsList() {
        val divider = ContextCompat.getDrawable(
            ViewUtils.contextOf(this),
            R.drawable.bg_component_gray_4_divider
        )
        // Inside apply, context and the adapter setters refer to the RecyclerView. couponsAdapter
        // is assigned here as a side effect, so later calls to it depend on init having run this
        // method.
        couponsList = findViewById<RecyclerView>(R.id.coupons_list).apply {
            layoutManager = LinearLayoutManager(context)
            couponsAdapter = CouponsAdapter(presenter, resourceUtils, true)
            adapter = couponsAdapter
            // The divider is added only when the drawable resolves. The same pixel size is passed
            // for both size arguments.
            if (divider != null) {
                addItemDecoration(
                    ItemDividerDecoration(
                        divider,
                        dividerSizePx,
                        dividerSizePx
                    )
                )
            }
        }
    }

    private fun showLoadingState() {
        // Loading shows one placeholder row. The button stays visible but disabled, shows its
        // loading look and is BLOCKED, so taps do nothing until content or an error arrives.
        couponsAdapter.items = listOf(PlaceholderCouponItem())
        hintSwitcher.setText(null)
        ViewUtils.visible(hintSwitcher, false)
        addPromoButton.setEnabled(false)
        addPromoButton.title = resourceUtils.getString(R.string.to_add_promo_code)
        ViewUtils.visible(addPromoButton, true)
        addPromoButton.state = ButtonComponent.State.LOADING
        buttonState = ButtonState.BLOCKED
        ViewUtils.visible(couponsList, true)
    }

    private fun showErrorState() {
        couponsAdapter.clearItems()
        // Error hides the list and turns the button into a retry action. The next click then
        // reaches presenter.onRetryClick.
        hintSwitcher.setText(resourceUtils.getString(R.string.discount_promo_error))
        ViewUtils.visible(hintSwitcher, true)
        addPromoButton.setEnabled(true)
        addPromoButton.title = resourceUtils.getString(R.string.retry)
        ViewUtils.visible(addPromoButton, true)
        addPromoButton.state = ButtonComponent.State.DEFAULT
        buttonState = ButtonState.RETRY
        ViewUtils.visible(couponsList, false)
    }

    private fun showCoupons(items: List<CouponItem>) {
        // The adapter takes the presenter's list as given. An empty list here still shows the list
        // view, unlike the Empty state.
        couponsAdapter.items = items
        ViewUtils.visible(hintSwitcher, false)
        hintSwitcher.setText(null)
        addPromoButton.setEnabled(true)
        addPromoButton.title = resourceUtils.getString(R.string.to_add_promo_code)
        ViewUtils.visible(addPromoButton, true)
        addPromoButton.state = ButtonComponent.State.DEFAULT
        buttonState = ButtonState.ADD_PROMOCODE
        ViewUtils.visible(couponsList, true)
    }

    private fun showEmptyState() {
        // Empty hides the list but keeps the add button active, so the user can still enter a
        // code.
        couponsAdapter.clearItems()
        ViewUtils.visible(couponsList, false)
        hintSwitcher.setText(resourceUtils.getString(R.string.discount_empty_promo))
        ViewUtils.visible(hintSwitcher, true)
        addPromoButton.setEnabled(true)
        addPromoButton.title = resourceUtils.getString(R.string.to_add_promo_code)
        ViewUtils.visible(addPromoButton, true)
        addPromoButton.state = ButtonComponent.State.DEFAULT
        buttonState = ButtonState.ADD_PROMOCODE
    }

    override fun showUnavailableState() {
        // This is the only state that hides the button. It leaves the button's enabled flag, title
        // and look as they were.
        couponsAdapter.clearItems()
        hintSwitcher.setText(resourceUtils.getString(R.string.discount_promo_unavailable))
        ViewUtils.visible(hintSwitcher, true)
        ViewUtils.visible(addPromoButton, false)
        ViewUtils.visible(couponsList, false)
        buttonState = ButtonState.BLOCKED
    }

    override fun showInfoDialog(args: PromoCodeInfoArgs) {
        // If the host is not an AppCompatActivity, the dialog is still created but never shown.
        val activity = context.findActivity() as? AppCompatActivity
        val dialog = CouponInfoBsFragment.FACTORY.create(args)
        activity
            ?.supportFragmentManager
            ?.let {
                dialog.show(it, "tag_info_dialog")
            }
    }

    /**
     * The result of the launched screen goes to the activity's onActivityResult, not to this view.
     * The screen opens with an empty promo code and the tariff-details chain.
     */
    override fun openAddPromoScreen() {
        (context.findActivity() as? AppCompatActivity)?.startActivityForResult(
            CouponsActivity.createIntent(
                context,
                DiscountOpenType.AddPromoCodeScreen(
                    promoCode = "",
                    chain = CouponChain.TARIFF_DETAILS_CHAIN
                )
            ),
            // request code of the add promo code screen
            37
        )
    }

    override fun showMessage(message: String) {
        // The local copy of context lets the is-check smart-cast it for the call below.
        val context = context
        if (context is ErrorMessageHost) {
            context.showMessage(message)
        } else {
            // The returned toast is stored and passed back on the next call, so ToastUtils
            // receives the previous toast each time.
            toast = ToastUtils.showToast(context, toast, message)
        }
    }

    /**
     * Despite its name, this fades the coupon list, not the button, to the given alpha over 200
     * ms.
     */
    override fun setButtonsAlpha(alpha: Float) {
        couponsList.animate()
            .alphaBy(couponsList.alpha)
            .alpha(alpha)
            .setDuration(200)
            .start()
    }

    /**
     * The freeze view is shown while the controls are disabled and hidden again when they are
     * enabled.
     */
    override fun setButtonsEnabled(enabled: Boolean) {
        ViewUtils.visible(loadingFreezeView, !enabled)
    }

    /**
     * This resets the adapter without changing buttonState or the hint text.
     */
    override fun clearCoupons() {
        couponsAdapter.reset()
    }

    fun onCouponClick(couponId: Int) {
        presenter.onCouponClick(couponId)
    }

    fun onScreenStarted() {
        presenter.onScreenStarted()
    }

    /**
     * The when covers the four ViewState kinds handled here, and only Content carries items.
     */
    override fun setState(state: ViewState<List<CouponItem>>) {
        when (state) {
            is ViewState.Loading -> showLoadingState()
            is ViewState.Error -> showErrorState()
            is ViewState.Empty -> showEmptyState()
            is ViewState.Content -> showCoupons(state.items)
        }
    }

    companion object {

        /**
         * Computed once for all instances, this converts 8 dp to pixels and is used as the divider
         * size.
         */
        private val dividerSizePx = DimensionUtils.dpToPix(8f)
    }
}
