/*
 * Drives the finished-order screen: it shows the order's date, tariff and price, takes a star
 * rating, and shows the tip and rating-reason sections for that rating. showOrderFinished must run
 * before start or any rating or tip callback, since almost every method reads the lateinit
 * orderFinishedData. A rating or tip change flows through updateFeedbackData, which adjusts the
 * tip and reason selections and redraws the sections, and then through refreshButtons, which picks
 * the action button from the payment type. The @State fields hold the user's choices across
 * recreation, and start replays them into the view. The comment screen's result comes back through
 * a router listener registered in attachView under key 1 and removed in release.
 */
package com.zennomex.presentation.orderfinished.feedback.presenter

import android.os.Bundle
import android.text.SpannableString
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.datetime.DateFormatUtils
import app.helpers.DeviceHelper
import app.navigation.ResultListener
import app.navigation.ResultRouter
import app.rating2.OrderRatingView
import app.rating2.RatingTab
import app.settings.AppPreferences
import app.text.StringCapitalizer
import citytime.TimeZoneResolver
import com.zennomex.R
import com.zennomex.domain.entity.FeedbackItem
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.domain.entity.TipsData
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenResult
import com.evernote.android.state.State
import app.rating.DefaultRatingReasonsInteractor
import screens2.OrderFinishedCommentFragmentScreen
import logging.Logger
import io.reactivex.subjects.BehaviorSubject as ValueSubject
import order.finished.OrderFinishedView
import tgf.core.constants.PaymentType
import java.util.concurrent.TimeUnit

class OrderFinishedPresenterImpl(
    private val router: ResultRouter,
    private val appPrefs: AppPreferences,
    private val appUtils: DeviceHelper,
    private val resourceUtils: ResourceProvider,
    private val defaultRatingReasonInteractor: DefaultRatingReasonsInteractor,
    private val timezoneProvider: TimeZoneResolver,
    private val priceFormat: PriceFormatter
) : BasePresenter<OrderFinishedView>(), OrderRatingView {

    /**
     * Each array is indexed by rating minus one, so rating 1 reads element 0 and rating 5 reads
     * element 4; rating 0 never indexes them and shows empty text instead.
     */
    private val titles: Array<String>
    private val subTitles: Array<String>
    private val reasonQuestions: Array<String>

    /**
     * The cast assumes that only a CommentScreenResult arrives on key 1; any other type throws
     * ClassCastException.
     */
    private val resultListener = object : ResultListener {
        override fun onResult(resultData: Any) {
            saveCommentResult(resultData as CommentScreenResult)
        }
    }
    private val subject = ValueSubject.create<Boolean>()
    /**
     * Set only by showOrderFinished; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderFinishedData: OrderFinishedData

    @State
    var comment: String? = null

    @State
    var supportRequired: Boolean = false

    @State
    var feedbackData: FeedbackData? = null

    @State
    var selectedRating: Int = 0

    /**
     * -1 means no tip is chosen, and getTipsAmount then returns null; otherwise it is an index
     * into tipsData.tipsAmounts.
     */
    @State
    var selectedTipsAmountPosition: Int = -1

    @State
    var selectedOrderRatingReasonsPositions: ArrayList<Int> = arrayListOf()

    @State
    var currentScene: RatingTab = RatingTab.INFO

    @State
    var feedbackSentSuccessfully: Boolean = false

    @State
    var feedbackSentRating: Int = 0

    @State
    var priceDetail: PriceDetailEntity? = null

    init {
        titles = resourceUtils.getStringArray(R.array.order_feedback_titles)
        subTitles = resourceUtils.getStringArray(R.array.order_feedback_sub_titles)
        reasonQuestions = resourceUtils.getStringArray(R.array.order_rating_reasons_questions)
        initState()
    }

    private fun initState() {
    }

    override fun attachView(view: OrderFinishedView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // The key 1 must match the one in release, or the listener is never removed.
        router.addListener(
            1,
            resultListener
        )
    }

    override fun release() {
        router.removeListener(1, resultListener)
    }

    override fun start() {
        Logger.d("Current scene: $currentScene")
        setScene(currentScene, withAnim = false)

        presenterView?.showContent()
        // The same rating is passed as both old and new, so restored tip and reason selections are
        // kept rather than reset; feedback data is built only when nothing was restored.
        feedbackData?.apply { updateFeedbackData(this, selectedRating, selectedRating) }
            ?: loadFeedbackData(orderFinishedData.orderId)

        priceDetail?.apply { showPriceDetailsIfAny(this, withAnim = false) }
            ?: loadPriceDetail(orderFinishedData.orderId)

        refreshButtons()

        presenterView?.apply {
            // Date and time are formatted in the order city's time zone, not the device's.
            val date = DateFormatUtils.fullDatePattern.format(
                orderFinishedData.orderDate,
                timezoneProvider.timeZoneForCity(orderFinishedData.cityId),
                resourceUtils.getLocale()
            )
            val time = DateFormatUtils.timePattern.format(
                orderFinishedData.orderDate,
                timezoneProvider.timeZoneForCity(orderFinishedData.cityId),
                resourceUtils.getLocale()
            )
            val dateAndTime = StringCapitalizer.capitalize(
                resourceUtils.getFormattedString(
                    R.string.time_date_at_time,
                    date,
                    time
                )
            )
            // When tariffName is null, the category is null too.
            val category = orderFinishedData.tariffName
                ?.let { resourceUtils.getFormattedString(R.string.order_details_tariff, it) }
            showOrderInfo(
                resourceUtils.getString(R.string.order_details_title),
                dateAndTime,
                category
            )
            showPrice(formatOrderPrice())

            cancelAnimations()

            setRatingText(selectedRating)
            setRating(selectedRating)
            showComment(comment)

            // The first argument is true only when the session has expired and the sent rating is
            // exactly 5.
            if (feedbackSentSuccessfully) {
                finishWithResult(
                    appPrefs.isSessionExpired && feedbackSentRating == 5,
                    feedbackSentRating
                )
            }
        }
    }

    override fun showFeedbackScreen() {
        showFinish(openRateDialog = false, ratingScore = null)
    }

    /**
     * Opens the comment screen with the current comment and support flag; its answer comes back
     * through resultListener into saveCommentResult.
     */
    override fun showError() {
        val args = CommentScreenArgs(
            resourceUtils.getString(R.string.feedback_comment_placeholder),
            comment,
            supportRequired
        )
        router.navigateTo(OrderFinishedCommentFragmentScreen(args))
    }

    override fun onTipClicked(position: Int) {
        selectedTipsAmountPosition = position
        // Old and new rating are equal here, so only the tip highlight is redrawn; the buttons are
        // refreshed because a tip above 0 changes which button is shown.
        feedbackData?.apply { updateFeedbackData(this, selectedRating, selectedRating) }
        refreshButtons()
    }

    override fun onSelectionChanged(selectedPositions: Collection<Int>) {
        // The list is replaced, not merged, so it always mirrors the view's current selection.
        selectedOrderRatingReasonsPositions.clear()
        selectedOrderRatingReasonsPositions.addAll(selectedPositions)
    }

    override fun close() {
        // Back from FEEDBACK returns to INFO; back from INFO leaves the screen.
        when (currentScene) {
            RatingTab.INFO -> showFinish(openRateDialog = false, ratingScore = null)
            RatingTab.FEEDBACK -> {
                presenterView?.hideFeedback()
                setScene(RatingTab.INFO, withAnim = true)
            }
        }
    }

    override fun showInfoScreen() {
        // Google Pay goes through an activity request with code 21 and stops here; other payment
        // types finish with an empty PaymentData.
        if (isGooglePay()) {
            presenterView?.onActivityRequest(21)
            return
        }
        finishOrder(PaymentData())
    }

    override fun showLoader() {
        presenterView?.setFeedbackProgress(true)

        // With Google Pay and a positive tip or donation, sending waits for an activity request
        // with code 20; otherwise the feedback is logged right away with the current selections.
        if (isGooglePay() && (isTipsEnabled() || hasDonation())) {
            presenterView?.onActivityRequest(20)
            return
        }

        logFeedback(
            orderId = orderFinishedData.orderId,
            paymentData = PaymentData(),
            rating = selectedRating,
            tipsAmount = getTipsAmount(),
            donationAmount = getDonationAmount(),
            ratingReasons = collectFeedbackReasons()
        )
    }

    /**
     * The confirmed donation goes on to be sent with the feedback, as from the send button.
     */
    override fun onDonationConfirmed() {
        showLoader()
    }

    /**
     * A declined donation sends nothing: the screen stays as it was, without the loader.
     */
    override fun onDonationCancelled() {
        presenterView?.setFeedbackProgress(false)
    }

    override fun onRatingSelected(rating: Int) {
        // The rating is changed first because refreshButtons reads the tip amount, which
        // updateFeedbackData may reset. The first rating also moves the screen from INFO to
        // FEEDBACK.
        changeRating(selectedRating, rating)

        refreshButtons()

        if (currentScene == RatingTab.INFO) {
            setScene(RatingTab.FEEDBACK, withAnim = true)
        }
    }

    override fun showOrderFinished(orderFinishedData: OrderFinishedData) {
        Logger.d("Init order finished screen: $orderFinishedData")
        this.orderFinishedData = orderFinishedData
    }

    override fun onRatingSubmitted() {
        // Price details are shown only when they exist and hold at least one line.
        priceDetail?.run {
            if (details.isNotEmpty()) {
                presenterView?.showPriceDetail(this)
            }
        }
    }

    private fun isRateAppAvailable(): Boolean {
        return false
    }

    private fun isGooglePay(): Boolean {
        return orderFinishedData.paymentInfo.type == PaymentType.GOOGLE_PAY
    }

    private fun isTipsEnabled(): Boolean {
        // The inner return leaves the function at once. There is no feedback data or no chosen tip
        // gives false, and so does enabled tips with an amount of 0.
        return feedbackData?.let { (tipsData) ->
            getTipsAmount()?.let { amount ->
                return tipsData.isEnableTips && amount > 0
            }
        } ?: false
    }

    private fun hasDonation(): Boolean {
        val donationAmount = getDonationAmount()
        // The elvis operator binds tighter than the comparison, so a null amount counts as 0 and
        // only a positive donation gives true.
        return donationAmount ?: 0 > 0
    }

    private fun loadFeedbackData(orderId: Long) {
        Logger.d("Load feedback data for orderId=$orderId")
        // Reasons come from the default interactor with an empty TipsData; the update call then
        // applies the starting tip rule and draws the sections.
        feedbackData = FeedbackData(
            tipsData = TipsData(),
            orderRatingReasons = loadFeedbackItems(),
            isGiftAvailable = false
        ).apply {
            updateFeedbackData(this, selectedRating, selectedRating)
        }
    }

    private fun loadPriceDetail(orderId: Long) {
    }

    /**
     * updateFeedbackData gets both ratings as arguments, so selectedRating can be assigned last.
     * Until then it still holds the old value.
     */
    private fun changeRating(oldRating: Int, newRating: Int) {
        setRatingText(newRating)
        presenterView?.setRating(newRating)
        feedbackData?.apply { updateFeedbackData(this, oldRating, newRating) }
        selectedRating = newRating
    }

    private fun refreshButtons() = showNextStep()

    /**
     * The stored comment is shown again by start and is put first in the sent reasons.
     */
    private fun saveCommentResult(result: CommentScreenResult) {
        Logger.d("Comment screen result: $result")
        comment = result.text
        supportRequired = result.supportRequired
    }

    private fun showFinish(openRateDialog: Boolean, ratingScore: Int?) {
        // The first true branch wins: history, then the rate-app dialog, then the main screen.
        when {
            // Opened from history, the screen hands the rating back as its result.
            orderFinishedData.openFromType.isHistory() -> {
                presenterView?.finishWithResult(openRateDialog, ratingScore)
            }
            isRateAppAvailable() -> {
                presenterView?.showRateAppDialog(orderFinishedData.orderId)
            }
            else -> {
                presenterView?.openMainScreen(openRateDialog)
            }
        }
    }

    private fun showPriceDetailsIfAny(priceDetail: PriceDetailEntity, withAnim: Boolean) {
        if (priceDetail.details.isNotEmpty()) {
            presenterView?.showLogo(withAnim)
        }
    }

    private fun finishOrder(paymentData: PaymentData) {
        showFinish(openRateDialog = false, ratingScore = null)
    }

    private fun logFeedback(
        orderId: Long,
        paymentData: PaymentData,
        rating: Int,
        tipsAmount: Int?,
        donationAmount: Int?,
        ratingReasons: List<String?>
    ) {
        Logger.d(
            "Send feedback for order_id=$orderId: rating=$rating, tips_amount=$tipsAmount, " +
                "donation_amount=$donationAmount, rating_reasons:$ratingReasons"
        )
    }

    private fun showNextStep() {
        // With a positive tip or donation, the button follows the payment type: Google Pay gets
        // its own button, a card gets the pay button, and any other type gets done.
        val payment = orderFinishedData.paymentInfo
        // При этих условиях показываем Google/CARD, иначе только финиш
        if (isTipsEnabled() || hasDonation()) {
            when (payment.type) {
                PaymentType.GOOGLE_PAY -> {
                    presenterView?.showGooglePayButton()
                }
                PaymentType.CARD -> {
                    presenterView?.showPayButton()
                }
                else -> {
                    presenterView?.showDoneButton()
                }
            }
        } else {
            presenterView?.showDoneButton()
        }
    }

    /**
     * currentScene is updated in also even when no view is attached, so a later start replays the
     * right scene.
     */
    private fun setScene(scene: RatingTab, withAnim: Boolean) = when (scene) {
        RatingTab.INFO -> {
            presenterView?.apply {
                setToolbarTitle(null)
                showContent(withAnim)
            }
        }
        RatingTab.FEEDBACK -> {
            presenterView?.hideContent(withAnim)
        }
    }.also {
        currentScene = scene
    }

    private fun updateFeedbackData(
        feedbackData: FeedbackData,
        oldRating: Int,
        newRating: Int
    ) {
        Logger.d("Show feedback data ($oldRating -> $newRating): $feedbackData")

        val (tipsData) = feedbackData

        // When the rating changes, an empty tip list gives -1, and a rating of 3 or less or no tip
        // yet gives 0; otherwise the choice stays. For example, 5 to 2 with position 2 gives 0,
        // and 4 to 5 with position 2 keeps 2. Reasons are cleared because their positions belong
        // to the old rating. With the same rating, only -1 with tips available becomes 0.
        when {
            oldRating != newRating -> {
                tipsData.tipsAmounts.run {
                    selectedTipsAmountPosition = when {
                        isEmpty() -> -1
                        newRating <= 3 || selectedTipsAmountPosition == -1 -> 0
                        else -> selectedTipsAmountPosition
                    }
                }
                selectedOrderRatingReasonsPositions.clear()
            }
            selectedTipsAmountPosition == -1 && !tipsData.tipsAmounts.isEmpty() -> {
                selectedTipsAmountPosition = 0
            }
        }

        presenterView?.apply {
            showPaymentInfo(orderFinishedData.paymentInfo)
            showTips(orderFinishedData.cityId, tipsData.tipsAmounts)
            selectTip(selectedTipsAmountPosition)
            notifyTipsChanged()
            // Rating 0 shows no question; ratings from 1 up read reasonQuestions at rating minus
            // one.
            showRatingQuestion(if (newRating == 0) "" else reasonQuestions[newRating - 1])
            showRatingReasons(feedbackData.getReasons(newRating))
            selectRatingReasons(selectedOrderRatingReasonsPositions)
            notifyReasonsChanged()
            showSections(tipsData.isEnableTips, feedbackData.hasReasons(newRating))
        }
    }

    private fun setRatingText(rating: Int) = presenterView?.apply {
        if (rating == 0)
            showTitles("", "")
        else
            showTitles(titles[rating - 1], subTitles[rating - 1])
    }

    private fun formatOrderPrice(): SpannableString {
        val price = orderFinishedData.totalPrice
        return SpannableString.valueOf(
            priceFormat.formatPriceForCity(
                price,
                orderFinishedData.cityId
            )
        )
    }

    /**
     * The comment comes first, followed by the labels of the selected reasons for the current
     * rating. The list is empty when there is no feedback data. Positions stay in range because a
     * rating change clears them.
     */
    private fun collectFeedbackReasons(): List<String?> {
        val feedbackReasons = mutableListOf<String?>()
        feedbackData?.apply {
            comment?.let { feedbackReasons.add(it) }
            val ratingItems = getReasons(selectedRating)
            selectedOrderRatingReasonsPositions.forEach {
                feedbackReasons.add(ratingItems[it].label)
            }
        }
        return feedbackReasons
    }

    private fun loadFeedbackItems(): Map<Int, List<FeedbackItem>> {
        // LinkedHashMap keeps the scores in the interactor's order. Each reason becomes an item
        // with a null id and its label.
        val reasonsMap = LinkedHashMap<Int, List<FeedbackItem>>()
        val reasons = defaultRatingReasonInteractor.reasonsByRating
        reasons.forEach { (score, reasons) ->
            reasonsMap[score] = reasons.map { reason ->
                FeedbackItem(id = null, label = reason.label)
            }
        }
        return reasonsMap
    }

    private fun getDonationAmount(): Int? = null

    /**
     * Null when there is no feedback data or no tip is chosen; otherwise the amount at the chosen
     * position.
     */
    private fun getTipsAmount(): Int? = feedbackData?.run {
        if (selectedTipsAmountPosition == -1) {
            null
        } else {
            tipsData.tipsAmounts[selectedTipsAmountPosition]
        }
    }

    /**
     * Both fields default to null; the non-Google-Pay paths pass PaymentData() with neither set.
     */
    private data class PaymentData(
        val cardId: String? = null,
        val googlePaymentToken: String? = null
    )

    companion object {

        private val TWO_SECONDS_MS = TimeUnit.SECONDS.toMillis(2L)
    }
}
