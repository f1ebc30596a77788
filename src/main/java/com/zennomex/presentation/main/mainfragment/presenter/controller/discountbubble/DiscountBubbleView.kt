/*
 * Keeps a list of competing bubble features and shows only the highest-priority one on a
 * DiscountAssistantView. A Hint sets the description text, animates it in and starts a 10-second
 * timer that removes it; a Notification or Promo shows the notification dot. addFeature and
 * removeFeature keep the list free of duplicates, hide the shown indicator when it is superseded
 * or removed, and then choose again. setUp has to run to make the view visible and to send clicks
 * on either bubble to the listener, together with the current feature.
 */
package com.zennomex.presentation.main.mainfragment.presenter.controller.discountbubble

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.zennomex.core.util.rx.subscribeComplete
import app.theme2.isVisible
import com.zennomex.ui.view.discountassistant.DiscountAssistantState
import com.zennomex.ui.view.discountassistant.DiscountAssistantView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DiscountBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DiscountAssistantView(context, attrs, defStyleAttr) {
    /**
     * Holds no duplicates, by equality, because addFeature and removeFeature check contains first.
     */
    private val features = ArrayList<DiscountBubbleState>()
    private val hintTimer = CompositeDisposable()
    var currentFeature: DiscountBubbleState = DiscountBubbleState.None
        private set
    private var clickListener: ((DiscountBubbleState) -> Unit)? = null
    /**
     * Set when a hint timer fires, and nothing in this class resets it, so afterwards canShowHint
     * stays false and no further hint appears.
     */
    private var hintTimerExpired = false

    private fun showDiscountHint(featureType: DiscountBubbleState) {
        if (featureType is DiscountBubbleState.Hint) {
            discountsDescription = featureType.error.message
            setDiscountHintVisibility(true)
        } else {
            Timber.d("DiscountBubbleView.showHint has invalid DiscountBubbleState")
        }
    }

    private fun selectTopFeature() {
        // maxBy picks the highest priority and returns the first of equals: with priorities 1 and
        // 2 the feature with 2 wins. An empty list gives null and nothing changes.
        val currentFeature = features.maxBy { it.priority }
        if (currentFeature != null && currentFeature != this.currentFeature) {
            if (currentFeature is DiscountBubbleState.Hint) {
                showDiscountHint(currentFeature)
                // If the description did not become visible, no timer is made and the method
                // returns with currentFeature unchanged.
                scheduleHintHide()?.let { hintTimer.add(it) } ?: return
            } else if (currentFeature is DiscountBubbleState.Notification) {
                setNotificationDotVisibility(true)
            } else if (currentFeature is DiscountBubbleState.Promo) {
                setNotificationDotVisibility(true)
            }
            this.currentFeature = currentFeature
        }
    }

    private fun hideCurrentFeatureHint() {
        when (currentFeature) {
            is DiscountBubbleState.Hint -> {
                setDiscountHintVisibility(false)
            }
            is DiscountBubbleState.Notification -> {
                setNotificationDotVisibility(false)
            }
            is DiscountBubbleState.Promo -> {
                setNotificationDotVisibility(false)
            }
        }
    }

    private fun scheduleHintHide(): Disposable? {
        // A timer is started only while the description is shown; when it fires on the main thread
        // it removes whatever Hint is current at that moment.
        if (!discountsDescriptionVisible) return null
        return Completable.timer(HINT_SHOW_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeComplete({
                if (currentFeature is DiscountBubbleState.Hint) {
                    hintTimerExpired = true
                    removeFeature(currentFeature)
                }
            }, { Timber.e(it) })
    }

    private fun setDiscountHintVisibility(visible: Boolean) {
        // Showing needs canShowHint; hiding is skipped when the description is already hidden.
        if (visible && !canShowHint()) return
        if (!visible && !discountsDescriptionVisible) return
        if (visible) {
            // On show, the view first snaps to the hidden style so the animation grows from it.
            isVisible = visible
            applyScaleAndPivot(
                hiddenStyle.scale,
                hiddenStyle.pivot,
                hiddenStyle.alpha
            )
        }
        val style = if (visible) shownStyle else hiddenStyle
        animateDiscountsDescriptionVisibility(
            visible,
            style.scale,
            style.pivot,
            style.alpha
        )
    }

    private fun canShowHint() =
        !discountsDescriptionVisible && !discountsDescription.isBlank() && !hintTimerExpired

    fun setClickListener(onClick: (DiscountBubbleState) -> Unit) {
        clickListener = onClick
    }

    fun addFeature(featureType: DiscountBubbleState) {
        if (features.contains(featureType)) return
        // A higher-priority arrival hides the current indicator first; a lower-priority one is
        // only queued.
        if (featureType.priority > currentFeature.priority) hideCurrentFeatureHint()
        features.add(featureType)
        selectTopFeature()
    }

    fun removeFeature(featureType: DiscountBubbleState) {
        if (!features.contains(featureType)) return
        // Only the shown feature is hidden; a queued one is just dropped from the list.
        if (featureType == currentFeature) hideCurrentFeatureHint()
        features.remove(featureType)
        // Reset to None when the list empties, so a later equal feature is not taken as already
        // shown by the comparison in selectTopFeature.
        if (features.isEmpty()) currentFeature = DiscountBubbleState.None
        selectTopFeature()
    }

    fun refreshHint() {
        if (roundedBubbleVisible) hideRoundedBubble()
    }

    fun setUp() {
        isVisible = true
        // Both the description and the rounded bubble report currentFeature, which is None when
        // nothing is queued.
        setOnPromoCodesDescriptionClickListener {
            clickListener?.invoke(currentFeature)
        }
        setOnRoundedBubbleClickListener {
            clickListener?.invoke(currentFeature)
        }
        // Starts with the description hidden; the hint call returns early unless the description
        // is still visible.
        setDiscountsDescriptionVisible(false)
        setDiscountHintVisibility(false)
    }

    fun showRound() {
        if (!roundedBubbleVisible) showRoundedBubble()
    }

    companion object {
        /**
         * How long a hint stays shown before its timer removes it.
         */
        private const val HINT_SHOW_MILLIS = 10_000L

        private val shownStyle = DiscountAssistantState(
            PointF(1f, 1f),
            PointF(0.5f, 0.5f),
            1f
        )
        private val hiddenStyle = DiscountAssistantState(
            PointF(0.25f, 0.25f),
            PointF(0.85f, 0.15f),
            0f
        )
    }
}
