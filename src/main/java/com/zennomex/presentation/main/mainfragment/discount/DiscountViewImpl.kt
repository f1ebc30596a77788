/*
 * Shows a discount banner card with a looping local video behind it and plays a staged price
 * animation. The banner grows out of the rectangle given by BubbleMetrics. A line then strikes
 * through the start price, the start price fades, and the end price appears with its last
 * character tinted. Each stage reports to discountController when it finishes. Animators that
 * hideDiscount must stop are kept in the shared animators list. discountController and errorLogger
 * must be assigned before any video or animation callback fires.
 */
package com.zennomex.presentation.main.mainfragment.discount

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.zennomex.R
import com.zennomex.core.utils.CollectionUtils
import com.zennomex.core.util.ui.ViewUtils
import errorlog.ErrorLogger
import com.zennomex.core.util.DimensionUtils
import com.zennomex.utils.animation.AnimatorEndListener
import com.zennomex.utils.animation.TransitionEndListener
import com.zennomex.presentation.main.mainfragment.discount.controller.DiscountController
import com.zennomex.ui.view.informationbubble.model.BubbleMetrics
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import timber.log.Timber

import java.net.URI
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * Вью для баннера со скидкой, в котором отображается цена до и после.
 */
class DiscountViewImpl(context: Context, attrs: AttributeSet?) : CardView(context, attrs), DiscountView {

    /**
     * Created anew by each playVideo call and shared by the playback, release and hide methods; it
     * stays null until the first playVideo.
     */
    private var player: ExoPlayer? = null
    /**
     * Collects the AnimatorSet from showDiscount and the ValueAnimator from animateCurrencyLine so
     * that hideDiscount can stop them; it is emptied only there.
     */
    private val animators = mutableListOf<Animator>()

    private val discountContainer: ViewGroup
    private var playerView: PlayerView
    private val startPriceView: TextView
    private val endPriceView: TextView
    private val startPriceCurrencyLabel: TextView
    private val endPriceCurrencyLabel: TextView

    /**
     * Both lateinit fields are read from player and animation callbacks, so reading either before
     * it is set throws UninitializedPropertyAccessException.
     */
    lateinit var discountController: DiscountController
    lateinit var errorLogger: ErrorLogger

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            // nothing
        }

        override fun surfaceCreated(holder: SurfaceHolder?) {
            // nothing
        }

        // When the surface goes away the video view turns transparent and stays so until
        // onRenderedFirstFrame sets it back, so an empty surface is not shown.
        override fun surfaceDestroyed(holder: SurfaceHolder?) {
            playerView.alpha = 0f
        }
    }

    private val videoListener = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            playerView.alpha = 1f
        }
    }

    private companion object {
        private const val END_PRICE_VIEW_ALPHA = 0.36f
        private const val CURRENCY_LINE_ANIMATOR_VIEW_ID = 12345
        private const val CURRENCY_LINE_THICKNESS_DP = 3f
    }

    /**
     * Inflates the layout into this card and binds the child views; the card stays GONE until
     * showDiscount or showStartPrice makes it visible.
     */
    init {
        inflate(context, R.layout.bs_discount, this)

        discountContainer = findViewById(R.id.discount_container)
        playerView = findViewById(R.id.video_view)
        startPriceView = findViewById(R.id.start_price_view)
        endPriceView = findViewById(R.id.end_price_view)
        startPriceCurrencyLabel = findViewById(R.id.start_price_currency_label)
        endPriceCurrencyLabel = findViewById(R.id.end_price_currency_label)

        visibility = View.GONE
    }

    override fun playVideo(videoContent: URI) {
        playerView.visibility = View.VISIBLE
        // REPEAT_MODE_ONE loops the single video and playWhenReady starts it once it is prepared.
        val player = ExoPlayer.Builder(context).build().apply {
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ONE
        }
        this.player = player
        // Listeners are attached before prepareVideo, so the first READY state or error reaches
        // the controller.
        attachPlayerListeners()

        playerView.useController = false
        playerView.player = player

        prepareVideo(videoContent)
    }

    private fun attachPlayerListeners() {
        (playerView.videoSurfaceView as SurfaceView).holder.addCallback(surfaceCallback)
        player?.addListener(videoListener)
        player?.addListener(object : Player.Listener {
            // Reports onVideoLoaded each time this callback comes with the READY state, so the
            // controller can get it more than once.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    discountController.onVideoLoaded()
                }
            }

            // A playback error is logged and still reported as loaded, so the controller's flow
            // continues without the video.
            override fun onPlayerError(error: PlaybackException) {
                Timber.e(error)
                errorLogger.log(error)
                discountController.onVideoLoaded()
            }
        })
    }

    /**
     * Uses FileDataSource, so the URI must point to a local file.
     */
    private object FileSourceFactory : DataSource.Factory {
        override fun createDataSource() = FileDataSource()
    }

    /**
     * Converts java.net.URI to android.net.Uri through its string form and builds a progressive
     * source from it.
     */
    private fun prepareVideo(uri: URI) {
        val videoSource = ProgressiveMediaSource.Factory(FileSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(uri.toString())))
        // The two false arguments keep the current position and state instead of resetting them.
        player?.prepare(videoSource, false, false)
    }

    override fun hideVideo() {
        ViewUtils.setVisible(playerView, false)
    }

    fun resumePlayback() {
        player?.playWhenReady = true
    }

    fun pausePlayback() {
        player?.playWhenReady = false
    }

    /**
     * Only videoListener and the surface callback are detached; the anonymous listener from
     * attachPlayerListeners stays on the released player.
     */
    fun releasePlayer() {
        player?.release()
        detachPlayerListeners()

    }

    private fun detachPlayerListeners() {
        (playerView.videoSurfaceView as SurfaceView).holder.removeCallback(surfaceCallback)
        player?.removeListener(videoListener)
    }

    fun onCloseClicked() {
        discountController.onCloseClicked()
    }

    override fun showDiscount(
        bubbleMetrics: BubbleMetrics,
        price: Int,
        alphaDuration: Long,
        scaleDuration: Long
    ) {
        visibility = View.VISIBLE
        // The card starts fully transparent so that the first sequential step can fade it in from
        // 0.
        alpha = 0f

        resetPriceViews()
        startPriceView.text = price.toString()

        // Posted so that width and height have been measured after leaving GONE;
        // setInitialDiscountViewSize divides by them.
        post {
            setInitialDiscountViewSize(bubbleMetrics)

            // Scale and translation run together from the bubble-sized start back to the card's
            // own size and position.
            val scaleXTranslationYAnimation = AnimatorSet().apply {
                duration = scaleDuration
                playTogether(
                    ObjectAnimator.ofFloat(this@DiscountViewImpl, SCALE_X, scaleX, 1f),
                    ObjectAnimator.ofFloat(this@DiscountViewImpl, SCALE_Y, scaleY, 1f),
                    ObjectAnimator.ofFloat(this@DiscountViewImpl, TRANSLATION_X, translationX, 0f),
                    ObjectAnimator.ofFloat(this@DiscountViewImpl, TRANSLATION_Y, translationY, 0f)
                )
            }

            AnimatorSet().apply {
                addListener(object : AnimatorEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        discountController.onDiscountShown()
                    }
                })
                // The fade runs first and then the grow, so onDiscountShown comes after both, e.g.
                // alphaDuration 200 and scaleDuration 300 give about 500 ms.
                playSequentially(
                    ObjectAnimator.ofFloat(this@DiscountViewImpl, ALPHA, 0f, 1f).setDuration(alphaDuration),
                    scaleXTranslationYAnimation
                )
                start()
                animators.add(this)
            }
        }
    }

    /**
     * With the pivot at 0,0 the scale anchors at the top-left corner, so the translation alone
     * places the card over the bubble. For example, a bubble 100 px wide on a 400 px card gives
     * scaleX 0.25.
     */
    private fun setInitialDiscountViewSize(bubbleMetrics: BubbleMetrics) {
        val scaleX = bubbleMetrics.width.toFloat() / width
        val scaleY = bubbleMetrics.height.toFloat() / height
        pivotX = 0f
        pivotY = 0f
        // Subtracts the discount margin so the card's left edge lands on the bubble's x.
        translationX = bubbleMetrics.x - (context.resources.getDimension(R.dimen.discount_margin))
        // Moves the card's top to the bubble's y, measured from the bottom of the parent, using
        // the discount height and the bottom padding.
        translationY = context.resources.getDimension(R.dimen.discount_height) - bubbleMetrics.parentHeight + bubbleMetrics.y + paddingBottom
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    /**
     * Shows the start price at once at full opacity with no animation and reports onDiscountShown
     * straight away.
     */
    override fun showStartPrice(price: Int, duration: Long) {
        resetPriceViews()

        startPriceView.text = price.toString()

        visibility = View.VISIBLE
        alpha = 1f

        discountController.onDiscountShown()
    }

    /**
     * Undoes a previous run so that repeated calls do not stack strike lines or leave the start
     * price faded and the end price shown.
     */
    private fun resetPriceViews() {
        findViewById<View>(CURRENCY_LINE_ANIMATOR_VIEW_ID)?.let { removeView(it) }
        startPriceView.alpha = 1f
        endPriceView.text = null
        endPriceView.visibility = View.INVISIBLE
        endPriceCurrencyLabel.visibility = View.INVISIBLE
    }

    /**
     * Posted on startPriceView so that its x, y, width and height come from a finished layout.
     */
    override fun animateCurrencyLine(duration: Long) {
        startPriceView.post {
            val currencyLineAnimatorView = View(context).apply {
                id = CURRENCY_LINE_ANIMATOR_VIEW_ID
                x = startPriceView.x
                // Places the line at the vertical middle of the start price, so it reads as a
                // strike-through.
                y = startPriceView.y + startPriceView.height / 2
                val thickness = DimensionUtils.dpToPx(CURRENCY_LINE_THICKNESS_DP)
                layoutParams = ViewGroup.LayoutParams(0, thickness)
                setBackgroundColor(ContextCompat.getColor(context, R.color.color_discount_currency))
            }
            addView(currencyLineAnimatorView)

            // Grows the line width from 0 to the start price width by setting layoutParams on
            // every frame; a 120 px wide price gives a line that ends at 120 px.
            ValueAnimator.ofInt(0, startPriceView.width).apply {
                this.duration = duration
                addUpdateListener {
                    val lp = currencyLineAnimatorView.layoutParams
                    lp.width = it.animatedValue as Int
                    currencyLineAnimatorView.layoutParams = lp
                }
                addListener(object : AnimatorEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        discountController.onCurrencyLineAnimated()
                    }
                })
                start()
            }.let {
                animators.add(it)
            }
        }
    }

    /**
     * Fades the start price to END_PRICE_VIEW_ALPHA and then reports onStartPriceFaded; this
     * animation is not in the animators list.
     */
    override fun setAlphaForStartPrice(duration: Long) {
        startPriceView.animate()
            .setDuration(duration)
            .alpha(END_PRICE_VIEW_ALPHA)
            .withEndAction { discountController.onStartPriceFaded() }
            .start()
    }

    override fun showEndPrice(price: Int, duration: Long) {
        val endPriceTransition = AutoTransition().setDuration(duration)
        // AutoTransition animates the layout changes made below, that is, the end price and its
        // label becoming visible, and reports onEndPriceShown when it ends.
        endPriceTransition.addListener(object : TransitionEndListener() {
            override fun a(transition: Transition) {
                discountController.onEndPriceShown()
            }
        })
        TransitionManager.beginDelayedTransition(this, endPriceTransition)

        // Applies to text set from now on, such as the end price set below and setEndPriceText.
        endPriceView.setSpannableFactory(object : Spannable.Factory() {
            override fun newSpannable(source: CharSequence): Spannable {
                // Blends END_PRICE_VIEW_ALPHA into the current text colour and applies it only to
                // the last character, e.g. "1299" tints just the final 9; empty text gets no span.
                val blendedColor = CollectionUtils.applyAlpha(endPriceView.currentTextColor, END_PRICE_VIEW_ALPHA)
                val spannableString = SpannableString(source)
                if (source.isNotEmpty()) {
                    spannableString.setSpan(
                        ForegroundColorSpan(blendedColor),
                        source.length - 1,
                        source.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                return spannableString
            }
        })
        endPriceView.setText(price.toString(), TextView.BufferType.SPANNABLE)
        ViewUtils.setVisible(endPriceView, true)
        ViewUtils.setVisible(endPriceCurrencyLabel, true)
    }

    override fun setEndPriceText(price: Int) {
        endPriceView.text = price.toString()
    }

    /**
     * The fade-out runs through animate() and is not in the animators list; only at its end is the
     * video paused and the card set to GONE.
     */
    override fun hideDiscount(duration: Long) {
        animate()
            .setDuration(duration)
            .alpha(0f)
            .withEndAction {
                player?.playWhenReady = false
                visibility = View.GONE
            }
            .start()

        // end все анимации на всякий случай
        animators.forEach {
            // Listeners are removed before end so that ending the animations does not send
            // onDiscountShown or onCurrencyLineAnimated to the controller.
            it.removeAllListeners()
            it.end()
            it.cancel()
        }
        // Clearing the list drops the stopped animators so that a later hide does not end them
        // again.
        animators.clear()
    }
}
