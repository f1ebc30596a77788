/*
 * Draws a marker that shows one of three contents inside a circular, elevated frame: main and
 * secondary text over a background, a progress indicator over the background, or a pin alone. All
 * child views come from one inflated layout and start hidden. Each public show method then sets
 * the visibility of the six views it manages, so the last call decides what is on screen. Text
 * mode also picks one of three pairs of main-text size and top margin from resources, based on
 * which strings are present and how long the main text is.
 */
package com.zennomex.ui.view.marker

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.resids.Dimens
import app.ui.util.setVisible
import com.zennomex.R

class MarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundView: View
    private val blockImageView: ImageView
    private val foregroundImageView: ImageView
    private val mainTextView: TextView
    private val pinImageView: ImageView
    private val progressView: MarkerProgressView
    private val secondaryTextView: TextView
    /**
     * Text sizes are in pixels from getDimension and are applied with COMPLEX_UNIT_PX; margins are
     * whole pixels from getDimensionPixelSize.
     */
    private var oneLineMainTextSize: Float = 0.toFloat()
    private  var oneLineMainTextTopMargin: Int = 0
    private var largeMainTextTopMargin: Int = 0
    /**
     * Holds the main text size for the LARGE_MAIN_TEXT state, read from
     * marker_large_main_text_size.
     */
    private var pulseRadiusLarge: Float = 0.toFloat()
    private  var smallMainTextSize: Float = 0.toFloat()
    private var smallMainTextTopMargin: Int = 0

    init {
        View.inflate(context, R.layout.layout_marker, this)
        val resources = context.resources
        pulseRadiusLarge = resources.getDimension(R.dimen.marker_large_main_text_size)
        smallMainTextSize = resources.getDimension(R.dimen.marker_small_main_text_size)
        oneLineMainTextSize = resources.getDimension(R.dimen.marker_one_line_main_text_size)
        largeMainTextTopMargin = resources.getDimensionPixelSize(R.dimen.marker_large_main_text_top_margin)
        smallMainTextTopMargin = resources.getDimensionPixelSize(R.dimen.marker_small_main_text_top_margin)
        oneLineMainTextTopMargin = resources.getDimensionPixelSize(R.dimen.marker_one_line_main_text_top_margin)
        val markerContentLayout = findViewById<ViewGroup>(R.id.marker_content)
        // Child changes in the content container are animated, except transition type 3, which is
        // disabled before the transition is attached.
        val transition = LayoutTransition()
        transition.disableTransitionType(3)
        markerContentLayout.layoutTransition = transition
        backgroundView = findViewById(R.id.background_view)
        mainTextView = findViewById(R.id.main_text)
        secondaryTextView = findViewById(R.id.text)
        progressView = findViewById(R.id.progress_view)
        blockImageView = findViewById(R.id.block_image)
        pinImageView = findViewById(R.id.pin_image)
        foregroundImageView = findViewById(R.id.foreground_image)
        backgroundView.setVisible(false)
        mainTextView.setVisible(false)
        secondaryTextView.setVisible(false)
        progressView.setVisible(false)
        blockImageView.setVisible(false)
        pinImageView.setVisible(false)
        foregroundImageView.setVisible(false)
        setupOutline()
    }

    /**
     * The elevation and the oval outline together give the circular shadow, and the outline's
     * alpha sets how dark that shadow is.
     */
    private fun setupOutline() {
        val outlineProvider = OvalOutlineProvider()
        ViewCompat.setElevation(this, Dimens.spacingMedium)
        setOutlineProvider(outlineProvider)
    }

    /**
     * Applies the text size and top margin for a state constant; any other value throws
     * IllegalArgumentException. The margin is written into the existing layout params object, so
     * requestLayout on the text view is needed for the new margin to be measured.
     */
    private fun updateMainTextForState(markerContentState: Int) {
        val layoutParams = mainTextView.getLayoutParams() as MarginLayoutParams
        var textSize = 0f
        var topMargin = 0
        when (markerContentState) {
            SMALL_MAIN_TEXT -> {
                textSize = smallMainTextSize
                topMargin = smallMainTextTopMargin
            }
            MarkerView.ONE_LINE_TEXT -> {
                textSize = oneLineMainTextSize
                topMargin = oneLineMainTextTopMargin
            }
            LARGE_MAIN_TEXT -> {
                textSize = pulseRadiusLarge
                topMargin = largeMainTextTopMargin
            }
            else -> throw IllegalArgumentException("Unsupported marker state: $markerContentState")
        }
        mainTextView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }.also {
            layoutParams.topMargin = topMargin
        }.requestLayout()
    }

    /**
     * A null main text, or one shorter than two characters, gets LARGE_MAIN_TEXT; a missing
     * secondary text gets ONE_LINE_TEXT; otherwise SMALL_MAIN_TEXT. For example, ("5", "min") is
     * large, ("15", "min") is small and ("15", null) is one line. The null check on mainText runs
     * first, so (null, null) is large, and an empty main text is large too.
     */
    fun setMarkerText(mainText: String?, secondaryText: String?) {
        val markerContentState: Int
        markerContentState = when {
            mainText == null -> LARGE_MAIN_TEXT
            secondaryText == null -> ONE_LINE_TEXT
            mainText.length < 2 -> LARGE_MAIN_TEXT
            else -> SMALL_MAIN_TEXT
        }
        updateMainTextForState(markerContentState)
        mainTextView.setText(mainText)
        secondaryTextView.setText(secondaryText)
        backgroundView.setVisible(true)
        mainTextView.setVisible(true)
        secondaryTextView.setVisible(true)
        progressView.setVisible(false)
        blockImageView.setVisible(false)
        pinImageView.setVisible(false)
    }

    fun showPinOnly() {
        backgroundView.setVisible(false)
        mainTextView.setVisible(false)
        secondaryTextView.setVisible(false)
        progressView.setVisible(false)
        blockImageView.setVisible(false)
        pinImageView.setVisible(true)
    }

    fun showProgress() {
        backgroundView.setVisible(true)
        mainTextView.setVisible(false)
        secondaryTextView.setVisible(false)
        progressView.setVisible(true)
        blockImageView.setVisible(false)
        pinImageView.setVisible(false)
    }

    /**
     * The only state values that updateMainTextForState accepts.
     */
    companion object {
        private const val LARGE_MAIN_TEXT = 1
        private const val ONE_LINE_TEXT = 2
        private const val SMALL_MAIN_TEXT = 0
    }

    internal class OvalOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.alpha = 0.4f
            // Both sizes of the oval use the width, so the outline is a circle whose diameter is
            // the view width, anchored at the top left whatever the height.
            outline.setOval(0, 0, view.width, view.width)
        }
    }
}
