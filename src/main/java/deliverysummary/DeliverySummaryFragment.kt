/*
 * Shows a delivery order summary inside a bottom sheet and acts as the passive view of an MVP
 * pair. Dependencies are injected in onCreate, views are bound in onViewCreated, and only then is
 * the presenter attached, so every view call the presenter makes finds bound widgets. User actions
 * on the door-to-door switch, delivery terms, payment row and done button go straight to the
 * presenter, which pushes state back through the DeliverySummaryView methods. Scrolling fades the
 * large title and price group and hands the offset to the collapsing header. A one-shot pre-draw
 * listener pads short content so that collapse can complete.
 */
package deliverysummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.core.mvp.BaseFragment
import backpress.BackPressHandler
import app.core.resources.ResourceProvider
import app.core.view.setStrikethroughText
import app.core.view.setInvisibleState
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.destination.OrderSummaryPresenter
import app.screen2.BottomSheetRouter
import app.ui2.ScrollTouchListener
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.switcher.SwitcherComponent
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubble
import com.zennomex.feature.tariffs.presentation.view.OrderOptionsWidget
import com.zennomex.feature.tariffs.presentation.view.OrderPaymentWidget
import com.zennomex.feature.tariffs.presentation.view.TariffWithPriceHeader
import javax.inject.Inject

class DeliverySummaryFragment : BaseFragment(), DeliverySummaryView, BackPressHandler {

    @Inject
    lateinit var presenter: OrderSummaryPresenter

    @Inject
    lateinit var router: BottomSheetRouter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * Scroll distance over which the title group fades from opaque to clear. It is lazy because
     * resourceUtils is a lateinit set during injection in onCreate, so it can only be read after
     * that.
     */
    private val topTitleDelta by lazy { resourceUtils.getDimension(R.dimen.top_title_delta) }
    /**
     * Integer form of a separate delta, passed both to the header offset and to the scroll touch
     * listener.
     */
    private val topTitleTariffDelta by lazy { resourceUtils.getDimension(R.dimen.top_title_tariff_delta).toInt() }
    private val topTitleStartMarginTop by lazy { resourceUtils.getDimension(R.dimen.top_title_start_margin_top) }

    /**
     * All of these are set in bindViews, so reading them before onViewCreated throws.
     * ScrollPreDrawListener also reads scrollView and scrollContentView directly.
     */
    private lateinit var headerView: TariffWithPriceHeader
    private lateinit var scrollView: NestedScrollView
    private lateinit var scrollContentView: View
    private lateinit var progressView: View
    private lateinit var titleView: TextView
    private lateinit var highDemandIcon: ImageView
    private lateinit var priceView: TextView
    private lateinit var oldPriceView: TextView
    private lateinit var doorToDoorSwitchLabel: TextView
    private lateinit var doorToDoorSwitch: SwitcherComponent
    private lateinit var deliveryTermsButton: View
    private lateinit var paymentShadow: View
    private lateinit var orderPaymentItem: OrderPaymentWidget
    private lateinit var orderOptionsItem: OrderOptionsWidget
    private lateinit var doneButton: ButtonComponent

    companion object {
        fun newInstance(): DeliverySummaryFragment = DeliverySummaryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Binding comes first because attaching may immediately trigger view calls such as
        // showPrice.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onDestroyView() {
        // Detaching before super stops presenter callbacks from reaching views that are being torn
        // down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    private fun onScrollChanged(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Linear fade from 1 at the top to 0 at topTitleDelta. For example, with a delta of 100
        // and scrollY of 25, alpha is (100 - 25) / 100 = 0.75.
        val alpha = (topTitleDelta - scrollY) / topTitleDelta
        titleView.alpha = alpha
        oldPriceView.alpha = alpha
        priceView.alpha = alpha
        highDemandIcon.alpha = alpha
        progressView.alpha = alpha

        updatePaymentShadow()
        // The header receives the raw scrollY and derives its own collapse from the tariff delta
        // and start margin.
        headerView.applyScrollOffset(scrollY, topTitleTariffDelta, topTitleStartMarginTop)
    }

    private fun setupScrollListeners() {
        // Runs only after the content has been measured, when real heights are known.
        scrollContentView.viewTreeObserver.addOnPreDrawListener(
            ScrollPreDrawListener(scrollContentView, this)
        )

        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )

        // The touch listener is given the tariff delta.
        scrollView.setOnTouchListener(ScrollTouchListener(topTitleTariffDelta))
    }

    private fun bindViews(view: View) {
        headerView = view.findViewById(R.id.delivery_summary_header)
        scrollView = view.findViewById(R.id.delivery_summary_scroll)
        scrollContentView = view.findViewById(R.id.delivery_summary_scroll_content)
        progressView = view.findViewById(R.id.delivery_summary_progress_view)
        titleView = view.findViewById(R.id.title)
        highDemandIcon = view.findViewById(R.id.high_demand_icon)
        priceView = view.findViewById(R.id.price)
        oldPriceView = view.findViewById(R.id.old_price)
        doorToDoorSwitchLabel = view.findViewById(R.id.delivery_summary_door_to_door_switch_label)
        doorToDoorSwitch = view.findViewById(R.id.delivery_summary_door_to_door_switch)
        deliveryTermsButton = view.findViewById(R.id.delivery_summary_delivery_terms_button)
        paymentShadow = view.findViewById(R.id.delivery_payment_shadow)
        orderPaymentItem = view.findViewById(R.id.order_payment_item)
        orderOptionsItem = view.findViewById(R.id.order_options_item)
        doneButton = view.findViewById(R.id.delivery_summary_done_button)

        // The collapsed header and the large in-content title show the same label.
        headerView.setTitleText(resourceUtils.getString(R.string.common_delivery))
        titleView.text = resourceUtils.getString(R.string.common_delivery)

        setupScrollListeners()
        oldPriceView.setStrikethroughText()

        // The options widget starts disabled and empty, and nothing in this fragment changes it
        // later.
        orderOptionsItem.isEnabled = false
        orderOptionsItem.setEmptyState()
        // Each widget event is routed to a single presenter call.
        doorToDoorSwitch.setOnCheckedChangeListener(this::onDoorToDoorChecked)
        deliveryTermsButton.setOnClickListener(this::onDeliveryTermsClicked)
        orderPaymentItem.setOnClickListener(this::onOrderPaymentClicked)
        doneButton.setOnSingleClick(this::onDoneClicked)
    }

    private fun onDoorToDoorChecked(button: CompoundButton, isChecked: Boolean) {
        presenter.setOptionEnabled(isChecked)
    }

    private fun onDeliveryTermsClicked(view: View) {
        presenter.onOptionsClicked()
    }

    private fun onOrderPaymentClicked(view: View) {
        presenter.onPaymentsClicked()
    }

    private fun onDoneClicked() {
        presenter.onOrderClicked()
    }

    override fun hidePriceViews() {
        priceView.visibility = View.INVISIBLE
        highDemandIcon.visibility = View.INVISIBLE
        // isVisible is true only for VISIBLE. A shown old price becomes INVISIBLE and keeps its
        // space, while one already INVISIBLE or GONE becomes GONE.
        oldPriceView.visibility = if (oldPriceView.isVisible) View.INVISIBLE else View.GONE
    }

    private fun updatePaymentShadow() {
        // Bottom edge of the visible window in content coordinates. For example, scrollY 300 plus
        // a height of 500 gives 800; against content 800 tall, true is passed and the shadow is
        // hidden.
        val scrollEnd = scrollView.scrollY + scrollView.height
        paymentShadow.setInvisibleState(scrollEnd >= scrollContentView.height)
    }

    override fun setDoorToDoorSelected(isOptionSelected: Boolean) {
        // Writes only when the value differs, so the switch is not reset to the state it already
        // shows.
        if (doorToDoorSwitch.isChecked != isOptionSelected) {
            doorToDoorSwitch.isChecked = isOptionSelected
        }
    }

    override fun setDoorToDoorEnabled(isEnabled: Boolean) {
        doorToDoorSwitch.isEnabled = isEnabled
    }

    override fun setDoorToDoorVisible(isVisible: Boolean) {
        doorToDoorSwitchLabel.setVisibleState(isVisible)
        doorToDoorSwitch.setVisibleState(isVisible)
    }

    override fun showPaymentMethod(
        paymentTintAttrIcon: TintAttrIcon,
        paymentLabel: String?,
        partialPaymentBubble: PartialPaymentBubble?,
        paymentSubtitle: String?
    ) {
        orderPaymentItem.setPaymentInfo(paymentTintAttrIcon, paymentLabel, partialPaymentBubble, paymentSubtitle)
    }

    override fun showPrice(totalPrice: String?, oldPrice: String?, @DrawableRes demandStatusRes: Int?) {
        // A null or empty value hides its view. The demand icon appears only when a drawable
        // resource is given.
        priceView.setVisibleState(!totalPrice.isNullOrEmpty())
        oldPriceView.setVisibleState(!oldPrice.isNullOrEmpty())
        highDemandIcon.setVisibleState(demandStatusRes != null)

        if (demandStatusRes != null) highDemandIcon.setImageResource(demandStatusRes)

        priceView.text = totalPrice
        // The header mirrors the same price, old price and demand icon, so both layouts agree at
        // any scroll position.
        headerView.setPriceText(totalPrice)

        oldPriceView.text = oldPrice
        headerView.setOldPriceNeedShow(!oldPrice.isNullOrEmpty())
        headerView.setOldPriceText(oldPrice)

        headerView.setHighDemandIcon(demandStatusRes)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        progressView.setVisibleState(isVisible)
    }

    override fun setDoneButton(@StringRes textResId: Int, type: ButtonComponent.ButtonType) {
        doneButton.setTitle(textResId)
        doneButton.setType(type)
    }

    override fun setDoneButtonLoading(isLoading: Boolean) {
        // Anything other than loading returns the button to DEFAULT.
        doneButton.setState(if (isLoading) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onBackPressed() {
        // Back press closes the bottom sheet through the router instead of being left to the
        // activity.
        router.dismiss()
    }

    // Adds bottom space when the content is only a little taller than the scroll view,
    // so it can be scrolled far enough to collapse the title.
    class ScrollPreDrawListener(
        private val view: View,
        private val fragment: DeliverySummaryFragment
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Removed first so the listener runs exactly once. Returning true lets the current
            // frame draw unchanged.
            view.viewTreeObserver.removeOnPreDrawListener(this)

            // If either height is still 0, nothing is adjusted or updated. Because the listener is
            // already removed, it will not retry.
            if (fragment.scrollContentView.height > 0 && fragment.scrollView.height > 0) {
                // How far the content can scroll. Zero or less means no scrolling at all, and a
                // value of topTitleDelta or more already allows a full fade, so both cases are
                // left alone.
                val needBottomIndent: Int = (fragment.scrollContentView.height - fragment.scrollView.height)
                if (needBottomIndent > 0 && needBottomIndent < fragment.topTitleDelta) {
                    val layoutParams = fragment.scrollContentView.layoutParams as ViewGroup.MarginLayoutParams
                    // Extends the scroll range to exactly topTitleDelta. For example, with content
                    // 1050, viewport 1000 and delta 120, need is 50, the margin grows by 70, and
                    // the range becomes 120.
                    layoutParams.bottomMargin += fragment.topTitleDelta.toInt() - needBottomIndent
                    // Reassigning layoutParams makes the new margin take effect on the next
                    // layout.
                    fragment.scrollContentView.layoutParams = layoutParams
                }

                fragment.updatePaymentShadow()
            }

            return true
        }
    }
}
