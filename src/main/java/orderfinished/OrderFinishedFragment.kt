/*
 * Shows a finished order as two scenes built inside one container: an info scene with title, date,
 * tariff, price, bonuses and a rating bar, and a feedback scene with a second rating bar, a tips
 * grid, rating reasons, a comment and an apply button. The injected RatingView presenter drives
 * the screen. onCreate hands it the OrderFinishedData argument, onViewCreated attaches this
 * fragment and starts it, and from then on the presenter calls the overrides here to fill views,
 * switch scenes and finish the activity. User input flows back through listeners set in
 * onCreateView, each forwarding to one presenter call. The presenter is detached in onDestroyView
 * and released in onDestroy.
 */
package orderfinished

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
import feedback.ReasonsAdapter
import adapters.TipsAdapter
import app.resids.BaseFragment
import app.resids.Dimens
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.domain.entity.FeedbackItem
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.main.MainActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core3.ClipboardHelper
import app.core3.ExternalLinkOpener
import app.core3.ResourceProvider
import app.di.AppComponentHolder
import feature.DialogCallback
import drawables.loadLayerTintedDrawable
import dialog.InfoDialogFragment
import javax.inject.Inject
import logging.Logger2
import app.orderfinished.factory.RatingView
import app.payment.item.PaymentItemUtils
import pricedetail.PriceDetailDialog
import app.device.PriceFormatter
import app.trip.ui.OrderRatingViewHolder
import app.trip.ui.TripDetailsViewHolder
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import app.theme2.ThemeAttributes
import views.setTextOrHide
import app.core.view.requireThemeContext
import app.ui.util.setVisible
import viewutils.setupToolbar
import app.core.view.tintToolbarIcons
import androidx.transition.ChangeBounds
import androidx.transition.Fade

/**
 * Implements OrderFinishedView for the presenter and InfoDialogFragment.Listener, so that child
 * info dialogs report their button presses here.
 */
class OrderFinishedFragment : BaseFragment(), OrderFinishedView, DialogCallback,
    InfoDialogFragment.Listener {
    /**
     * Both bars are bound in onCreateView; the scroll listeners later change the app bar elevation
     * and the toolbar title.
     */
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbar: Toolbar

    /**
     * Both scenes are inflated against this container, and every animated scene switch first ends
     * any transition still running on it.
     */
    private lateinit var contentView: ViewGroup
    /**
     * The two scene holders are lateinit, so a presenter callback that reaches them before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var orderInfoScreenScene: TripDetailsViewHolder
    private lateinit var orderFeedbackScreenScene: OrderRatingViewHolder
    private lateinit var tipsAdapter: TipsAdapter
    private lateinit var orderRatingReasonsAdapter: ReasonsAdapter

    /**
     * Resolved once in onCreate, so the title is ready before any scroll event on the feedback
     * scene can need it.
     */
    private lateinit var feedbackToolbarTitle: String

    /**
     * Kept so that showPriceDetail can dismiss the dialog already open before it shows a new one.
     */
    private var priceDetailDialog: PriceDetailDialog? = null
    private var infoDialog: InfoDialogFragment? = null

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: RatingView

    @Inject
    lateinit var priceFormat: PriceFormatter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the next lines, because resourceUtils and presenter are
        // lateinit and would throw if read first.
        AppComponentHolder.appComponent().inject(this)
        setHasOptionsMenu(true)

        feedbackToolbarTitle = resourceUtils.getString(R.string.order_details_rate)

        // Without the argument (for example, when the fragment is built without newInstance),
        // requireNotNull throws IllegalArgumentException with a message naming this class and the
        // key.
        presenter.showOrderSummary(
            requireNotNull(arguments?.getParcelable<OrderFinishedData>(KEY_ORDER_FINISHED_DATA)) {
                "${javaClass.name} requires argument with key $KEY_ORDER_FINISHED_DATA of type " +
                    OrderFinishedData::class.java.name
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_order_finished, container, false)
        appBar = view.findViewById(R.id.appbar)
        toolbar = view.findViewById(R.id.toolbar)

        setupToolbar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_24dp)
        // The icon tint and the title and background colours are read from the toolbar's own theme
        // context, so they follow the current theme and not fixed colours.
        val toolbarTintColor = ThemeAttributes.resolveIconTintColor(toolbar.requireThemeContext())
        toolbar.tintToolbarIcons(toolbarTintColor)
        toolbar.setTitleTextColor(ThemeAttributes.resolvePrimaryTextColor(toolbar.requireThemeContext()))
        toolbar.setBackgroundColor(ThemeAttributes.resolveBackgroundColor(toolbar.requireThemeContext()))

        (activity as AppCompatActivity).apply {
            supportActionBar?.title = null
        }

        contentView = view.findViewById(R.id.content_view)

        // Both holders are created up front. Which one is on screen is decided later by
        // TransitionManager.go in animateToFeedback and animateToRating.
        orderInfoScreenScene =
            TripDetailsViewHolder(contentView, R.layout.layout_order_finished_info)
        orderFeedbackScreenScene =
            OrderRatingViewHolder(contentView, R.layout.layout_order_finished_feedback)

        // Each scene has its own scroll listener, because only the scene on screen is scrolling
        // and each one drives the shared app bar.
        orderInfoScreenScene.contentScrollView.viewTreeObserver
            .addOnScrollChangedListener { updateInfoElevation() }
        orderFeedbackScreenScene.contentScrollView.viewTreeObserver
            .addOnScrollChangedListener { updateFeedbackScroll() }

        // The adapters receive the presenter so that taps on tips and reasons go straight to it
        // without passing through this fragment.
        tipsAdapter = TipsAdapter(presenter, priceFormat)
        orderFeedbackScreenScene.tipsGrid.adapter = tipsAdapter

        orderRatingReasonsAdapter = ReasonsAdapter(presenter)
        orderFeedbackScreenScene.orderRatingReasonsList.adapter = orderRatingReasonsAdapter

        // Each listener forwards through a companion helper that uses only the presenter it is
        // given, not its receiver.
        orderInfoScreenScene.tripPriceLayout.setOnClickListener { onRateClick(presenter) }
        // Both rating bars report through the same presenter call. Their float value is truncated
        // by toInt, so 4.0 becomes 4 and 4.9 would also become 4.
        orderInfoScreenScene.tripRatingBar.setOnRatingChangeListener {
            onInfoRatingChanged(
                presenter,
                it.toInt()
            )
        }
        orderFeedbackScreenScene.tripRatingBar.setOnRatingChangeListener {
            onFeedbackRatingChanged(
                presenter,
                it.toInt()
            )
        }
        orderFeedbackScreenScene.orderRatingComment.setOnClickListener { onFeedbackAction(presenter) }
        orderFeedbackScreenScene.applyButton.setOnClickListener { onPayClick(presenter) }

        // The listener replaces the default inset handling for the root view; see
        // hackInsetsToolbar.
        ViewCompat.setOnApplyWindowInsetsListener(view) { insetsView, insets ->
            hackInsetsToolbar(insetsView, insets, toolbar)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released only when the fragment itself is destroyed, so it outlives
        // view recreation, where only detachView runs.
        presenter.release()
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView stops presenter callbacks while the scene views
        // still exist.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow is consumed here by calling hideLoading, so it never reaches
        // the activity's default handling.
        if (item.itemId == android.R.id.home) {
            presenter.hideLoading()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.j0(view)
        // The view is attached, with savedPresenterState, before start, so the presenter can call
        // back into view methods as soon as it starts.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    private fun updateInfoElevation() {
        // Any downward scroll raises the app bar. For example, scrollY 0 gives elevation 0, and
        // scrollY 1 or more gives Dimens.spacingCompact.
        if (orderInfoScreenScene.contentScrollView.scrollY > 0) {
            appBar.elevation = Dimens.spacingCompact.toFloat()
        } else {
            appBar.elevation = 0f
        }
    }

    // Shows the toolbar title once the rating bar has scrolled up to the top.
    private fun updateFeedbackScroll() {
        if (orderFeedbackScreenScene.contentScrollView.scrollY > 0) {
            appBar.elevation = Dimens.spacingCompact.toFloat()
        } else {
            appBar.elevation = 0f
        }
        // The rating bar's y is measured in its parent's coordinates and compared with the scroll
        // offset. With the bar at y = 240, the title appears from scrollY 240 and clears again at
        // 239.
        if (orderFeedbackScreenScene.contentScrollView.scrollY >= orderFeedbackScreenScene.tripRatingBar.y.toInt()) {
            toolbar.title = feedbackToolbarTitle
        } else {
            toolbar.title = null
        }
    }

    /**
     * All three arguments are ignored; the only effect is to attach the view again with the saved
     * presenter state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.attachView(this, savedPresenterState)
    }

    /**
     * Writes straight to the toolbar, so a later feedback scroll can overwrite this title with
     * feedbackToolbarTitle or null.
     */
    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Every InfoDialogFragment child is wired to this fragment whenever it attaches, so its
        // callbacks arrive in the methods below.
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onRatingRequested(requestCode: Int) {
    }

    override fun onDialogCancelled(dialogTag: String?) {
        // Only clears the infoDialog reference; nothing is sent to the presenter.
        Logger2.log("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        infoDialog = null
    }

    override fun onTextInput(dialogTag: String?, text: String?) {
        // The explicit super<InfoDialogFragment.Listener> selects that interface's default body as
        // the implementation.
        super<InfoDialogFragment.Listener>.onTextInput(dialogTag, text)
    }

    override fun onNeutralClick(dialogTag: String?) {
        super<InfoDialogFragment.Listener>.onNeutralClick(dialogTag)
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: NEGATIVE", dialogTag)
        // Only the donation confirm dialog has a negative action, which is to return to the rating
        // info; other tags are only logged.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> presenter.showRatingInfo()
        }
    }

    override fun onDialogBack(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: BACK", dialogTag)
    }

    override fun onPositiveClick(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: POSITIVE", dialogTag)
        // A positive answer on the donation confirm dialog opens the feedback form; other tags are
        // only logged.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> presenter.showFeedbackForm()
        }
    }

    override fun finishWithResult(openRateDialog: Boolean, rating: Int?) {
        val activity = activity

        // If the fragment is no longer attached, the case is recorded to Crashlytics as a
        // NullContextException, and the method returns without setting a result or finishing
        // anything.
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        val data = Intent()
        data.putExtra("extra_open_rate_app_dialog", openRateDialog)
        // The rating extra is added only when a rating exists, so the receiver sees the key
        // missing, not a default value, when rating is null.
        rating?.let {
            data.putExtra("extra_order_rating", it)
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    override fun openMainScreen(openRateDialog: Boolean) {
        // When the fragment has no activity, nothing happens at all. Otherwise the current
        // activity finishes, MainActivity starts, and a fade replaces the default window
        // animation.
        activity?.let { currentActivity ->
            val activityIntent = MainActivity.newIntent(currentActivity, openRateDialog)
            currentActivity.finish()
            startActivity(activityIntent)
            currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun navigateBack() {
        // Shares its body with the home-button branch of onOptionsItemSelected: both only call
        // hideLoading on the presenter.
        presenter.hideLoading()
    }

    override fun onOrderId(orderId: Long) {
    }

    private fun createPaymentIcon(paymentType: PaymentType): Drawable? {
        // Returns null when the fragment has no context, in which case showPaymentInfo sets an
        // empty image.
        context?.let { ctx ->
            return PaymentItemUtils.getPaymentTypeIcon(paymentType).getDrawable(ctx)
        } ?: return null
    }

    override fun animateToFeedback(animate: Boolean) {
        // The feedback scene is scrolled back to the top before the switch, so its scroll offset
        // does not carry into the next time it is shown.
        orderFeedbackScreenScene.contentScrollView.scrollTo(0, 0)
        if (animate) {
            // One 300 ms timeline: the rating bars change bounds between the two scenes, the
            // feedback titles slide down, the info scroll view fades from 75 ms to 375 ms, and the
            // divider and rate label fade from 150 ms to 300 ms.
            val transitionSet = TransitionSet()
            transitionSet.q0(
                ChangeBounds().addTarget(orderInfoScreenScene.tripRatingBar)
                    .addTarget(orderFeedbackScreenScene.tripRatingBar)
                    .setDuration(300)
            )
            transitionSet.q0(
                Slide(Gravity.BOTTOM).addTarget(orderFeedbackScreenScene.titleView)
                    .addTarget(orderFeedbackScreenScene.subtitleView)
                    .setDuration(300)
            )
            transitionSet.q0(
                Fade().addTarget(orderInfoScreenScene.contentScrollView)
                    .setStartDelay(75)
                    .setDuration(300)
            )
            transitionSet.q0(
                Fade().addTarget(orderInfoScreenScene.ratingDivider)
                    .addTarget(orderInfoScreenScene.rateTripLabel)
                    .setStartDelay(150)
                    .setDuration(150)
            )
            // A single interpolator is set on the whole set, so all of its child transitions share
            // the same easing.
            transitionSet.setInterpolator(ClipboardHelper.interpolator())
            // Ending the running transitions first keeps two scene switches from animating over
            // each other on the same container.
            TransitionManager.endTransitions(contentView)
            // With animate false, the switch to the info scene happens at once with no custom
            // transition set.
            TransitionManager.go(orderInfoScreenScene.scene, transitionSet)
        } else {
            TransitionManager.go(orderInfoScreenScene.scene)
        }
    }

    override fun animateToRating(animate: Boolean) {
        if (animate) {
            // Mirrors animateToFeedback but also slides the tips, reasons and comment views. The
            // bottom container starts 150 ms late and finishes at 450 ms, after the rest of the
            // set.
            val transitionSet = TransitionSet()
            transitionSet.q0(
                ChangeBounds().addTarget(orderInfoScreenScene.tripRatingBar)
                    .addTarget(orderFeedbackScreenScene.tripRatingBar)
                    .setDuration(300)
            )
            transitionSet.q0(
                Slide(Gravity.BOTTOM).addTarget(orderFeedbackScreenScene.titleView)
                    .addTarget(orderFeedbackScreenScene.subtitleView)
                    .addTarget(orderFeedbackScreenScene.tipsLabel)
                    .addTarget(orderFeedbackScreenScene.tipsPaymentLayout)
                    .addTarget(orderFeedbackScreenScene.tipsGrid)
                    .addTarget(orderFeedbackScreenScene.orderRatingReasonsLabel)
                    .addTarget(orderFeedbackScreenScene.orderRatingReasonsList)
                    .addTarget(orderFeedbackScreenScene.orderRatingComment)
                    .setDuration(300)
            )
            transitionSet.q0(
                Fade().addTarget(orderInfoScreenScene.contentScrollView)
                    .setDuration(300)
            )
            transitionSet.q0(
                Fade().addTarget(orderInfoScreenScene.ratingDivider)
                    .addTarget(orderInfoScreenScene.rateTripLabel)
                    .setDuration(150)
            )
            transitionSet.q0(
                Slide(Gravity.BOTTOM).addTarget(orderFeedbackScreenScene.bottomContainer)
                    .setStartDelay(150)
                    .setDuration(300)
            )
            transitionSet.setInterpolator(ClipboardHelper.interpolator())
            TransitionManager.endTransitions(contentView)
            // The feedback scene replaces the info scene inside contentView; with animate false,
            // the switch happens at once.
            TransitionManager.go(orderFeedbackScreenScene.scene, transitionSet)
        } else {
            TransitionManager.go(orderFeedbackScreenScene.scene)
        }
    }

    override fun savePresenterState(savedState: Bundle) {
        // Presenter state goes into the given bundle and is handed back on attach through
        // savedPresenterState.
        presenter.saveState(savedState)
    }

    override fun showBonuses(
        bonusLabel: String?,
        bonusesCount: String?,
        bonusByWaitingLabel: String?,
        bonusByWaitingCount: String?,
        iconDrawableResId: Int?,
        iconEnabledForegroundAttrTintResId: Int?,
        iconEnabledBackgroundAttrTintResId: Int?
    ) {
        // The icon is loaded only when a resource id is given and a context exists. The two
        // optional attributes supply its background and foreground tints.
        val bonusIcon = if (iconDrawableResId != null && context != null)
            context?.loadLayerTintedDrawable(
                iconDrawableResId,
                iconEnabledBackgroundAttrTintResId,
                iconEnabledForegroundAttrTintResId
            )
        else null

        with(orderInfoScreenScene) {
            // Each row is filled only when its count is not null or blank; the label is then shown
            // or hidden by setTextOrHide according to its own value.
            if (bonusesCount.isNullOrBlank().not()) {
                bonusText.setTextOrHide(bonusesCount)
                this.bonusLabel.setTextOrHide(bonusLabel)
                if (bonusIcon != null) {
                    coinsIcon.setImageDrawable(bonusIcon)
                    coinsIcon.setVisible(true)
                }
            }

            if (bonusByWaitingCount.isNullOrBlank().not()) {
                bonusByWaitingText.setTextOrHide(bonusByWaitingCount)
                this.bonusByWaitingLabel.setTextOrHide(bonusByWaitingLabel)
                if (bonusIcon != null) {
                    coinsOfBonusByWaitingIcon.setImageDrawable(bonusIcon)
                    coinsOfBonusByWaitingIcon.setVisible(true)
                }
            }

            // The bonus block is shown if either count is present. For example, a blank
            // bonusesCount with bonusByWaitingCount "5" fills only the waiting row and shows the
            // block.
            tripBonusLayout.setVisible(
                bonusesCount.isNullOrBlank()
                    .not() || bonusByWaitingCount.isNullOrBlank().not()
            )
        }
    }

    override fun setProgress(progress: Boolean) {
        orderFeedbackScreenScene.setProgress(progress)
    }

    /**
     * The done and pay buttons differ only in their text; both hide the images and use the rounded
     * main background with a white shimmer.
     */
    override fun showDoneButton() {
        orderFeedbackScreenScene.applyButton.apply {
            setImageVisibility(false)
            setRightImageVisibility(false)
            setText(R.string.common_done)
            setTextVisibility(true)
            setBackgroundResource(R.drawable.bg_btn_main_rounded)
            setShimmerColorResource(R.color.white)
        }
    }

    override fun showPayButton() {
        orderFeedbackScreenScene.applyButton.apply {
            setImageVisibility(false)
            setRightImageVisibility(false)
            setText(R.string.common_pay)
            setTextVisibility(true)
            setBackgroundResource(R.drawable.bg_btn_main_rounded)
            setShimmerColorResource(R.color.white)
        }
    }

    override fun hideRatings() {
        // Both bars are cleared, so neither scene keeps showing a rating the other has dropped.
        orderFeedbackScreenScene.tripRatingBar.clearRating()
        orderInfoScreenScene.tripRatingBar.clearRating()
    }

    /**
     * The Google Pay variant shows an image in place of text and uses its own background and
     * shimmer colour.
     */
    override fun showGooglePayButton() {
        orderFeedbackScreenScene.applyButton.apply {
            setImageResource(R.drawable.ic_google_pay_button)
            setRightImageVisibility(false)
            setImageVisibility(true)
            setTextVisibility(false)
            setBackgroundResource(R.drawable.bg_btn_google_pay)
            setShimmerColorResource(R.color.black_25)
        }
    }

    override fun showPrice(price: SpannableString) {
        orderInfoScreenScene.tripPriceText.text = price
    }

    override fun showPriceDetail(priceDetail: PriceDetailEntity) {
        // Any dialog already open is dismissed before a new one is shown under the tag, so at most
        // one price detail dialog is tracked.
        ExternalLinkOpener.dismissDialog(priceDetailDialog)
        val newDialog = PriceDetailDialog.newInstance(priceDetail)
        newDialog.show(childFragmentManager, "order_price_detail_dialog")
        priceDetailDialog = newDialog
    }

    override fun showLoader(animate: Boolean) {
        orderInfoScreenScene.tripPriceDetailsIcon.apply {
            // Acts only while the icon is hidden, so repeated calls neither restart the fade-in
            // nor change anything. The fade plays only when animate is true.
            if (visibility != View.VISIBLE) {
                if (animate)
                    startAnimation(resourceUtils.loadAnimation(R.anim.fade_in))
                visibility = View.VISIBLE
            }
        }
    }

    override fun showOrderInfo(title: String, dateText: String?, tariffText: String?) {
        with(orderInfoScreenScene) {
            titleView.text = title
            // A null or empty date or tariff hides its view through setTextOrHide rather than
            // showing a blank line.
            this.dateText.setTextOrHide(dateText)
            this.tariffText.setTextOrHide(tariffText)
        }
    }

    override fun showTips(cityId: Int, tipsAmounts: List<Int>) {
        // The adapter is given the city id with the amounts, then redraws in full.
        tipsAdapter.setTips(cityId, tipsAmounts)
        tipsAdapter.notifyDataSetChanged()
    }

    override fun refreshTips() {
        tipsAdapter.notifyDataSetChanged()
    }

    override fun selectTip(selectedPosition: Int) {
        // Only the index is stored; this method does not call notifyDataSetChanged.
        tipsAdapter.selectedIndex = selectedPosition
    }

    override fun refreshReasons() {
        orderRatingReasonsAdapter.notifyDataSetChanged()
    }

    override fun showPaymentInfo(paymentInfo: HistoryOrderPayment?) {
        // With payment info, the icon and title come from PaymentItemUtils. Without it, both views
        // are emptied and hidden by the visibility calls below.
        if (paymentInfo != null) {
            orderFeedbackScreenScene.tipsPaymentIcon.setImageDrawable(createPaymentIcon(paymentInfo.type))
            orderFeedbackScreenScene.tipsPaymentText.text =
                PaymentItemUtils.getHistoryPaymentTitle(paymentInfo, resourceUtils)
        } else {
            orderFeedbackScreenScene.tipsPaymentIcon.setImageDrawable(null)
            orderFeedbackScreenScene.tipsPaymentText.text = null
        }

        orderFeedbackScreenScene.tipsPaymentIcon.setVisible(paymentInfo != null)
        orderFeedbackScreenScene.tipsPaymentText.setVisible(paymentInfo != null)
    }

    override fun setSelectedReasons(selectedPositions: List<Int>) {
        // Only hands the positions to the adapter; redrawing is done separately by refreshReasons.
        orderRatingReasonsAdapter.setSelectedIndexes(selectedPositions)
    }

    override fun setFeedbackReasons(reasons: List<FeedbackItem>) {
        orderRatingReasonsAdapter.setReasons(reasons)

    }

    override fun showFeedbackTitle(title: String, subTitle: String) {
        orderFeedbackScreenScene.titleView.text = title
        orderFeedbackScreenScene.subtitleView.text = subTitle
    }

    override fun showReasonsQuestion(question: String) {
        orderFeedbackScreenScene.orderRatingReasonsLabel.text = question
    }

    override fun setRating2(rating: Int) {
        // Both scenes' bars get the same value, so the rating matches whichever scene is on
        // screen.
        orderInfoScreenScene.tripRatingBar.setRating(rating)
        orderFeedbackScreenScene.tripRatingBar.setRating(rating)
    }

    override fun showComment(comment: String?) {
        // A null or empty comment shows the feedback_comment placeholder in the secondary text
        // colour. Real text uses the primary colour, so the two states look different.
        if (comment.isNullOrEmpty()) {
            orderFeedbackScreenScene.orderRatingComment.apply {
                setTextColor(
                    ThemeAttributes.resolveSecondaryTextColor(requireThemeContext())
                )
                text = resourceUtils.getString(R.string.feedback_comment)
            }
        } else {
            orderFeedbackScreenScene.orderRatingComment.apply {
                setTextColor(ThemeAttributes.resolvePrimaryTextColor(requireThemeContext()))
                text = comment
            }
        }
    }

    override fun setFeedbackVisibility(showTipsUi: Boolean, showOrderRatingReasonsListUi: Boolean) {
        // Which tips and reasons views are shown is decided by the feedback holder from these two
        // flags.
        orderFeedbackScreenScene.updateUiState(showTipsUi, showOrderRatingReasonsListUi)
    }

    override fun hideInfoContent() {
        // Only the donation card is hidden; the rest of the info scene stays as it is.
        orderInfoScreenScene.donationCardContainer.setVisible(false)
    }

    companion object {
        private const val KEY_ORDER_FINISHED_DATA = "key_order_finished_data"

        /**
         * Builds the only argument bundle that onCreate accepts.
         */
        fun newInstance(orderFinishedData: OrderFinishedData): OrderFinishedFragment {
            return OrderFinishedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ORDER_FINISHED_DATA, orderFinishedData)
                }
            }
        }

        /**
         * Puts the top system inset into the toolbar's top margin and consumes the insets, so no
         * other view in the tree applies them again. An inset of 63 px gives a top margin of 63
         * px. The cast throws if the toolbar's layout params are not MarginLayoutParams.
         */
        private fun hackInsetsToolbar(
            v: View,
            insets: WindowInsetsCompat,
            toolbar: Toolbar
        ): WindowInsetsCompat {
            val barLayoutParams = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            barLayoutParams.topMargin = insets.systemWindowInsetTop
            toolbar.layoutParams = barLayoutParams
            return insets.consumeSystemWindowInsets()
        }

        /**
         * Tapping the price layout calls the presenter's showErrorState. These helpers take a
         * nullable receiver they never use; each maps one UI event to one presenter call.
         */
        private fun OrderFinishedFragment?.onRateClick(presenter: RatingView) {
            presenter.showErrorState()
        }

        private fun OrderFinishedFragment?.onInfoRatingChanged(
            presenter: RatingView,
            ratingValue: Int
        ) {
            presenter.onRatingSelected(ratingValue)
        }

        /**
         * Rating changes from the feedback bar make the same presenter call as those from the info
         * bar.
         */
        private fun OrderFinishedFragment?.onFeedbackRatingChanged(
            presenter: RatingView,
            ratingValue: Int
        ) {
            presenter.onRatingSelected(ratingValue)
        }

        /**
         * A tap on the comment view calls dismissView on the presenter.
         */
        private fun OrderFinishedFragment?.onFeedbackAction(presenter: RatingView) {
            presenter.dismissView()
        }

        /**
         * The apply button calls pay whatever label it shows: done, pay or Google Pay.
         */
        private fun OrderFinishedFragment?.onPayClick(presenter: RatingView) {
            presenter.pay()
        }
    }
}
