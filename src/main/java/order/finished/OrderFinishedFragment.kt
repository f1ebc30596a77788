/*
 * Shows the end-of-order screen. It builds two scenes, trip info and feedback, inside one
 * container and switches between them with animated transitions. The OrderFinishedData argument
 * goes to the injected presenter in onCreate. The presenter is attached in onViewCreated and
 * detached in onDestroyView, and between those points it drives every OrderFinishedView callback.
 * Rating bars, taps, the tip and reason adapters, info-dialog buttons, back and home are all
 * forwarded to the presenter. Scroll listeners on both scenes set the app bar elevation and the
 * feedback toolbar title, and the screen ends by finishing the activity with a result or by
 * opening the main screen.
 */
package order.finished

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.core.mvp.BaseFragment
import app.core.mvp.Spacing
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.core.resources.UiUtils
import app.core.view.requireThemeContext
import views.setTextOrHide
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.payments.presentation.PaymentUtils
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.domain.entity.FeedbackItem
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.main.MainActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dialog.InfoDialogFragment
import shadow.loadLayerTintedDrawable
import javax.inject.Inject
import logging.Logger
import backpress.BackPressHandler
import bellatro.PriceDetailDialog
import app.rating2.OrderRatingView as OrderRatingPresenter
import rating3.FeedbackReasonAdapter
import rating3.TipsAdapter
import sp.OrderRatingViewHolder
import sp.TripDetailsViewHolder
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import androidx.transition.ChangeBounds
import androidx.transition.Fade

/**
 * Serves as the presenter's view and sends back presses to presenter.close. It also receives
 * InfoDialogFragment button callbacks through the listener that onAttachFragment registers on each
 * attached dialog.
 */
class OrderFinishedFragment : BaseFragment(), OrderFinishedView, BackPressHandler,
    InfoDialogFragment.Listener {

    companion object {

        private const val KEY_ORDER_FINISHED_DATA = "key_order_finished_data"

        /**
         * This is the intended way to create the fragment. Creating it without the parcelable
         * argument makes onCreate throw IllegalArgumentException.
         */
        fun newInstance(orderFinishedData: OrderFinishedData): OrderFinishedFragment =
            OrderFinishedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ORDER_FINISHED_DATA, orderFinishedData)
                }
            }
    }

    /**
     * Filled by the injector call in onCreate, so nothing may read it before super.onCreate has
     * returned.
     */
    @Inject
    lateinit var presenter: OrderRatingPresenter

    @Inject
    lateinit var priceFormat: PriceFormatter

    @Inject
    lateinit var resourceUtils: ResourceProvider
    /**
     * Every lateinit view and adapter below is assigned in onCreateView. The presenter is attached
     * only afterwards, so view callbacks never reach these fields while they are unset.
     */
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var contentView: ViewGroup
    private lateinit var orderInfoScene: TripDetailsViewHolder
    private lateinit var orderFeedbackScene: OrderRatingViewHolder
    private lateinit var tipsAdapter: TipsAdapter
    private lateinit var ratingReasonsAdapter: FeedbackReasonAdapter

    /**
     * Resolved once in onCreate. updateFeedbackToolbar shows it as the toolbar title after the
     * feedback scroll passes the rating bar.
     */
    private lateinit var feedbackToolbarTitle: String

    /**
     * Kept so that showPriceDetail can dismiss the previous price dialog before it shows a new
     * one.
     */
    private var priceDetailDialog: PriceDetailDialog? = null
    private var infoDialog: InfoDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first because the next lines read resourceUtils and presenter.
        AppComponentHolder.getOrdersExtraInjector().injectOrderFinishedFragment(this)
        setHasOptionsMenu(true)

        feedbackToolbarTitle = resourceUtils.getString(R.string.order_details_rate)

        // A missing argument fails fast, with a message that names the class, the key and the
        // expected type.
        val finishedData: OrderFinishedData =
            arguments?.getParcelable(KEY_ORDER_FINISHED_DATA)
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument " +
                        "with key $KEY_ORDER_FINISHED_DATA " +
                        "of type ${OrderFinishedData::class.java.name}"
                )
        // The presenter gets its data before any view exists. It only starts calling back after
        // attachView in onViewCreated.
        presenter.showOrderFinished(finishedData)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager adds the returned root
        // itself.
        val contentView = inflater.inflate(R.layout.fragment_order_finished, container, false)

        appBar = contentView.findViewById(R.id.appbar)
        toolbar = contentView.findViewById(R.id.toolbar)
        setupFragmentToolbar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_24dp)
        // The icon tint, title colour and background colour all come from theme attributes
        // resolved through the toolbar's own themed context.
        toolbar.tintToolbarIcons(ThemeAttrs.getBackgroundThemeResourceId(toolbar.requireThemeContext()))
        toolbar.setTitleTextColor(ThemeAttrs.getBackgroundThemeAttr(toolbar.requireThemeContext()))
        toolbar.setBackgroundColor(ThemeAttrs.getRippleThemeAttr(toolbar.requireThemeContext()))

        (activity as AppCompatActivity).supportActionBar?.title = null

        // The field contentView is the inner container that holds the scenes. The local
        // contentView is the inflated root, which the insets listener below uses.
        this.contentView = contentView.findViewById(R.id.content_view)

        // Both view holders are built on the same container with different layouts. showContent
        // and hideContent swap between their scenes with TransitionManager.go.
        orderInfoScene = TripDetailsViewHolder(
            this.contentView,
            R.layout.layout_order_finished_info
        )

        orderFeedbackScene = OrderRatingViewHolder(
            this.contentView,
            R.layout.layout_order_finished_feedback
        )

        // The info scene's scroll only changes elevation. The feedback scene's scroll also toggles
        // the toolbar title.
        orderInfoScene.contentScrollView.viewTreeObserver.addOnScrollChangedListener {
            updateAppBarElevation()
        }
        orderFeedbackScene.contentScrollView.viewTreeObserver.addOnScrollChangedListener {
            updateFeedbackToolbar()
        }

        // Both adapters get the presenter, so tip and reason item interactions go to it directly.
        tipsAdapter = TipsAdapter(presenter, priceFormat)
        orderFeedbackScene.tipsGrid.adapter = tipsAdapter

        ratingReasonsAdapter = FeedbackReasonAdapter(presenter)
        orderFeedbackScene.orderRatingReasonsList.adapter = ratingReasonsAdapter

        // Tapping the price row calls presenter.onRatingSubmitted.
        orderInfoScene.tripPriceLayout.setOnClickListener { onInfoClick(it) }

        // The float rating is truncated to Int, so 4.0 becomes 4. Both bars report to the same
        // presenter method, and setRating writes the value back to both bars.
        orderInfoScene.tripRatingBar.onRatingChangeListener = {
            onInfoRatingChanged(it.toInt())
        }
        orderFeedbackScene.tripRatingBar.onRatingChangeListener = {
            onFeedbackRatingChanged(it.toInt())
        }
        orderFeedbackScene.orderRatingComment.setOnClickListener { onFeedbackSubmitClick(it) }

        orderFeedbackScene.applyButton.setOnClickListener { onCloseClick(it) }

        // Registered on the root so that the toolbar's top margin follows the system window inset.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { _, insets ->
            applyToolbarInsets(contentView, insets)
        }

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces an insets dispatch, so applyToolbarInsets runs at least once for a freshly
        // created view.
        ViewCompat.requestApplyInsets(view)
        // savedPresenterState comes from BaseFragment. attachView must come before start.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        // Detaching before super stops presenter calls into views that are being torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and ends the presenter for good, unlike the detach in
        // onDestroyView.
        presenter.release()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Runs for each child as it attaches, including dialogs restored after recreation, so
        // their listener points at the current fragment instance.
        when (childFragment) {
            is InfoDialogFragment -> childFragment.setListener(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The toolbar arrow and the back press both lead to presenter.close. Returning true
            // consumes the event.
            android.R.id.home -> {
                presenter.close()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onBackPressed() {
        presenter.close()
    }

    // region OrderFinishedView

    override fun showOrderInfo(title: String, dateText: String?, tariffText: String?) {
        orderInfoScene.title.text = title
        // The date and tariff are optional and are passed to setTextOrHide as they are.
        orderInfoScene.dateText.setTextOrHide(dateText)
        orderInfoScene.tariffText.setTextOrHide(tariffText)
    }

    override fun showLogo(animate: Boolean) {
        val icon = orderInfoScene.tripPriceDetailsIcon

        // The check stops repeated calls from restarting the fade on an icon that is already
        // showing.
        if (icon.visibility != View.VISIBLE) {
            if (animate) {
                icon.startAnimation(resourceUtils.loadAnimation(R.anim.fade_in))
            }
            icon.visibility = View.VISIBLE
        }
    }

    override fun showPrice(price: SpannableString) {
        orderInfoScene.tripPriceText.text = price
    }

    override fun setRating(rating: Int) {
        // Both scenes have their own rating bar, so both get the same value. This keeps the bar
        // consistent across scene switches.
        orderInfoScene.tripRatingBar.rating = rating
        orderFeedbackScene.tripRatingBar.rating = rating
    }

    override fun showContent(animate: Boolean) {
        with(this.orderFeedbackScene.contentScrollView) {
            // Resets the feedback scroll to the top, so the next time that scene is entered it
            // starts at the top.
            scrollTo(0, 0)
        }

        if (!animate) {
            // With no animation, the info scene is applied at once.
            TransitionManager.go(this.orderInfoScene.scene)
        } else {
            // Timeline, all eased: both rating bars move bounds over 0 to 300 ms and the feedback
            // title and subtitle slide over 0 to 300 ms. The info scroll view fades over 75 to 375
            // ms, and the divider and rate label fade over 150 to 300 ms.
            val transition = TransitionSet()
                .addTransition(ChangeBounds()
                    .addTarget(orderInfoScene.tripRatingBar)
                    .addTarget(orderFeedbackScene.tripRatingBar)
                    .setDuration(300))
                .addTransition(
                    Slide(Gravity.BOTTOM)
                        .addTarget(orderFeedbackScene.title)
                        .addTarget(orderFeedbackScene.subTitle)
                        .setDuration(300)
                )
                .addTransition(Fade()
                    .addTarget(orderInfoScene.contentScrollView)
                    .setStartDelay(75)
                    .setDuration(300))
                .addTransition(Fade()
                    .addTarget(orderInfoScene.ratingDivider)
                    .addTarget(orderInfoScene.rateTripLabel)
                    .setStartDelay(150)
                    .setDuration(150))
                .setInterpolator(UiUtils.createEaseInterpolator())

            // Jumps any transition still running in the container to its end, so two scene changes
            // never overlap.
            TransitionManager.endTransitions(this.contentView)
            TransitionManager.go(this.orderInfoScene.scene, transition)
        }
    }

    override fun showTitles(title: String, subTitle: String) {
        orderFeedbackScene.title.text = title
        orderFeedbackScene.subTitle.text = subTitle
    }

    override fun setToolbarTitle(title: String?) {
        toolbar.title = title
    }

    override fun showComment(comment: String?) {
        val textView = orderFeedbackScene.orderRatingComment

        // A null or empty comment shows the placeholder string in the accent colour. A real
        // comment uses the background theme colour.
        if (!comment.isNullOrEmpty()) {
            textView.setTextColor(ThemeAttrs.getBackgroundThemeAttr(textView.requireThemeContext()))
            textView.text = comment
        } else {
            textView.setTextColor(ThemeAttrs.getAccentThemeAttr(textView.requireThemeContext()))
            textView.text = resourceUtils.getString(R.string.feedback_comment)
        }
    }

    override fun showGooglePayButton() {
        // Each button mode sets the image, right-image and text visibility flags explicitly, so
        // switching modes leaves nothing over from the previous one.
        orderFeedbackScene.applyButton.apply {
            setImageResource(R.drawable.ic_google_pay_button)
            setRightImageVisibility(false)
            setImageVisibility(true)
            setTextVisibility(false)
            setBackgroundResource(R.drawable.bg_btn_google_pay)
            setShimmerColorResource(R.color.black_25)
        }
    }

    override fun showPayButton() {
        orderFeedbackScene.applyButton.apply {
            setImageVisibility(false)
            setRightImageVisibility(false)
            setText(R.string.common_pay)
            setTextVisibility(true)
            setBackgroundResource(R.drawable.bg_btn_main_rounded)
            setShimmerColorResource(R.color.white)
        }
    }

    override fun showDoneButton() {
        orderFeedbackScene.applyButton.apply {
            setImageVisibility(false)
            setRightImageVisibility(false)
            setText(R.string.common_done)
            setTextVisibility(true)
            setBackgroundResource(R.drawable.bg_btn_main_rounded)
            setShimmerColorResource(R.color.white)
        }
    }

    override fun showRatingQuestion(question: String) {
        orderFeedbackScene.orderRatingReasonsLabel.text = question
    }

    override fun showBonuses(
        bonusLabel: String?, bonusesCount: String?,
        bonusByWaitingLabel: String?, bonusByWaitingCount: String?,
        iconDrawableResId: Int?, iconEnabledForegroundAttrTintResId: Int?,
        iconEnabledBackgroundAttrTintResId: Int?
    ) {
        // Context can be null while detached. The icon is then null and the coin icons are left
        // unchanged.
        val ctx = context

        val icon =
            if (iconDrawableResId != null && ctx != null) {
                ctx.loadLayerTintedDrawable(
                    iconDrawableResId,
                    iconEnabledBackgroundAttrTintResId, iconEnabledForegroundAttrTintResId
                )
            } else {
                null
            }

        // Each row is filled only when its count is non-blank. For example, with bonusesCount ""
        // and bonusByWaitingCount "5", only the waiting row is filled and the layout stays
        // visible. The same drawable instance is set on both icons.
        if (!bonusesCount.isNullOrBlank()) {
            orderInfoScene.bonusText.setTextOrHide(bonusesCount)
            orderInfoScene.bonusLabel.setTextOrHide(bonusLabel)

            if (icon != null) {
                orderInfoScene.coinsIcon.apply {
                    setImageDrawable(icon)
                    setVisibleState(true)
                }
            }
        }
        if (!bonusByWaitingCount.isNullOrBlank()) {
            orderInfoScene.bonusByWaitingText.setTextOrHide(bonusByWaitingCount)
            orderInfoScene.bonusByWaitingLabel.setTextOrHide(bonusByWaitingLabel)

            if (icon != null) {
                orderInfoScene.coinsOfBonusByWaitingIcon.apply {
                    setImageDrawable(icon)
                    setVisibleState(true)
                }
            }
        }
        orderInfoScene.tripBonusLayout.setVisibleState(
            !bonusesCount.isNullOrBlank() || !bonusByWaitingCount.isNullOrBlank()
        )
    }

    /**
     * With no payment, the icon and text are cleared and both are hidden.
     */
    override fun showPaymentInfo(paymentInfo: HistoryOrderPayment?) {
        if (paymentInfo != null) {
            orderFeedbackScene.tipsPaymentIcon.setImageDrawable(loadPaymentIcon(paymentInfo.type))
            orderFeedbackScene.tipsPaymentText.text = PaymentUtils.getHistoryPaymentName(paymentInfo, resourceUtils)
        } else {
            orderFeedbackScene.tipsPaymentIcon.setImageDrawable(null)
            orderFeedbackScene.tipsPaymentText.text = null
        }

        orderFeedbackScene.tipsPaymentIcon.setVisibleState(paymentInfo != null)
        orderFeedbackScene.tipsPaymentText.setVisibleState(paymentInfo != null)
    }

    override fun showSections(showTipsUi: Boolean, showOrderRatingReasonsListUi: Boolean) {
        orderFeedbackScene.setContentVisibility(showTipsUi, showOrderRatingReasonsListUi)
    }

    override fun cancelAnimations() {
        orderFeedbackScene.tripRatingBar.cancelAnimation()
        orderInfoScene.tripRatingBar.cancelAnimation()
    }

    override fun showTips(cityId: Int, tipsAmounts: List<Int>) {
        // The city and amounts are replaced together, followed by a full rebind.
        tipsAdapter.setCity(cityId, tipsAmounts)
        tipsAdapter.notifyDataSetChanged()
    }

    override fun selectTip(selectedPosition: Int) {
        // Only the selection is set here. notifyTipsChanged is the separate call that rebinds the
        // grid.
        tipsAdapter.setSelectedPosition(selectedPosition)
    }

    override fun notifyTipsChanged() {
        tipsAdapter.notifyDataSetChanged()
    }

    override fun showRatingReasons(reasons: List<FeedbackItem>) {
        ratingReasonsAdapter.setItems(reasons)
    }

    override fun selectRatingReasons(selectedPositions: List<Int>) {
        ratingReasonsAdapter.setSelectedPositions(selectedPositions)
    }

    override fun notifyReasonsChanged() {
        ratingReasonsAdapter.notifyDataSetChanged()
    }

    override fun setFeedbackProgress(progress: Boolean) {
        orderFeedbackScene.setApplyButtonProgress(progress)
    }

    override fun openMainScreen(openRateDialog: Boolean) {
        // Does nothing when detached. Otherwise it finishes the current activity, starts
        // MainActivity through the fragment, and replaces the window animation with a fade.
        activity?.apply {
            val intent = MainActivity.createRateAppIntent(this, openRateDialog)
            finish()
            this@OrderFinishedFragment.startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun hideContent(animate: Boolean) {
        if (!animate) {
            // With no animation, the feedback scene is applied at once.
            TransitionManager.go(orderFeedbackScene.scene)
        } else {
            // Timeline, all eased: the rating bars move bounds and the feedback sections slide up
            // over 0 to 300 ms. The info scroll view fades over 0 to 300 ms and the divider and
            // label fade over 0 to 150 ms. The apply button container slides in over 150 to 450
            // ms.
            val transition = TransitionSet()
                .addTransition(ChangeBounds()
                    .addTarget(orderInfoScene.tripRatingBar)
                    .addTarget(orderFeedbackScene.tripRatingBar)
                    .setDuration(300))
                .addTransition(Slide(Gravity.BOTTOM)
                    .addTarget(orderFeedbackScene.title)
                    .addTarget(orderFeedbackScene.subTitle)
                    .addTarget(orderFeedbackScene.tipsLabel)
                    .addTarget(orderFeedbackScene.tipsPaymentLayout)
                    .addTarget(orderFeedbackScene.tipsGrid)
                    .addTarget(orderFeedbackScene.orderRatingReasonsLabel)
                    .addTarget(orderFeedbackScene.orderRatingReasonsList)
                    .addTarget(orderFeedbackScene.orderRatingComment)
                    .setDuration(300))
                .addTransition(Fade().addTarget(orderInfoScene.contentScrollView).setDuration(300))
                .addTransition(Fade()
                    .addTarget(orderInfoScene.ratingDivider)
                    .addTarget(orderInfoScene.rateTripLabel)
                    .setDuration(150))
                .addTransition(Slide(Gravity.BOTTOM)
                    .addTarget(orderFeedbackScene.applyButtonContainer)
                    .setStartDelay(150)
                    .setDuration(300))
                .setInterpolator(UiUtils.createEaseInterpolator())

            TransitionManager.endTransitions(contentView)
            TransitionManager.go(orderFeedbackScene.scene, transition)
        }
    }

    override fun hideExtraInfo() {
        orderInfoScene.extraInfoLayout.setVisibleState(false)
    }

    override fun openOrderDetails(orderId: Long) {
    }

    override fun onActivityRequest(requestCode: Int) {
    }

    override fun showPriceDetail(priceDetail: PriceDetailEntity) {
        // Dismisses any earlier dialog first, so a second request replaces the first rather than
        // stacking on it.
        StoreNavigator.dismissFragmentDialog(priceDetailDialog)
        priceDetailDialog = PriceDetailDialog.newInstance(priceDetail)
        priceDetailDialog?.show(childFragmentManager, "order_price_detail_dialog")
    }

    override fun finishWithResult(openRateDialog: Boolean, rating: Int?) {
        // Without an activity, the exception is recorded and no result is delivered.
        val activity: Activity = this.activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        val result = Intent()
        // The rate-dialog flag is always put. The rating extra is added only when it is non-null.
        result.putExtra("extra_open_rate_app_dialog", openRateDialog)
        rating?.let {
            result.putExtra("extra_order_rating", it)
        }
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Re-attaches the view with saved state whenever any activity result arrives, whatever the
        // request or result code.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        // Called by BaseFragment with the bundle to persist. The presenter writes its own state
        // into it.
        presenter.saveState(savedState)
    }

    override fun onDialogDismissed(dialogTag: String?) {
        Logger.v("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        // Clears the reference once the dialog has closed.
        infoDialog = null
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.v("Info dialog (tag=%s) callback: BACK", dialogTag)
    }

    override fun onPositiveClick(dialogTag: String?) {
        Logger.v("Info dialog (tag=%s) callback: POSITIVE", dialogTag)
        // Only the donation-confirm tag maps to a presenter action. Other tags are only logged.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> presenter.onDonationConfirmed()
        }
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger.v("Info dialog (tag=%s) callback: NEGATIVE", dialogTag)
        // A negative click on the donation-confirm dialog cancels the donation. Any other tag is
        // only logged.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> presenter.onDonationCancelled()
        }
    }

    private fun applyToolbarInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pushes the toolbar down by the top inset, for example 24 px below a 24 px status bar.
        // The insets are then consumed so that descendants do not apply them again.
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = insets.systemWindowInsetTop
        toolbar.layoutParams = params

        return insets.consumeSystemWindowInsets()
    }

    private fun updateAppBarElevation() {
        // Any scroll below the top lifts the app bar to miniSpacing. Returning to scrollY 0
        // flattens it.
        if (orderInfoScene.contentScrollView.scrollY > 0) {
            appBar.elevation = Spacing.miniSpacing.toFloat()
        } else {
            appBar.elevation = 0f
        }
    }

    private fun updateFeedbackToolbar() {
        if (orderFeedbackScene.contentScrollView.scrollY > 0) {
            appBar.elevation = Spacing.miniSpacing.toFloat()
        } else {
            appBar.elevation = 0f
        }

        // The title appears once the scroll reaches the rating bar's y. For example, with the bar
        // at y = 240, the title shows from scrollY 240 and clears below that.
        if (orderFeedbackScene.contentScrollView.scrollY >= orderFeedbackScene.tripRatingBar.y.toInt()) {
            toolbar.title = feedbackToolbarTitle
        } else {
            toolbar.title = null
        }
    }

    private fun loadPaymentIcon(paymentType: PaymentType): Drawable? =
        context?.let {
            PaymentUtils.getPaymentTypeIcon(paymentType)
                .createDrawable(it)
        }

    private fun onInfoClick(view: View) {
        // Connected to taps on the trip price row in onCreateView.
        presenter.onRatingSubmitted()
    }

    private fun onInfoRatingChanged(rating: Int) {
        presenter.onRatingSelected(rating)
    }

    private fun onFeedbackRatingChanged(rating: Int) {
        presenter.onRatingSelected(rating)
    }

    private fun onFeedbackSubmitClick(view: View) {
        // Connected to taps on the feedback comment field.
        presenter.showError()
    }

    private fun onCloseClick(view: View) {
        // Connected to the feedback scene's apply button.
        presenter.showLoader()
    }
}
