/*
 * A hint bubble holding a switcher that turns partial payment on and off. Once bindViews has found
 * the views and setupListeners has wired the switcher, every checked change recolours the bubble.
 * A finger lift on the switcher reports the negation of its current checked state to the listener
 * passed to setOnPartialPaymentEnableChange.
 */
package app.linking

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core3.SchedulerProvider
import app.resids.CommonIds
import app.resids.ResLayouts
import io.reactivex.disposables.Disposable
import app.settings.SettingsHolder
import com.zennomex.designsystem.switcher.SwitcherComponent
import ui.hint.BubbleTint
import ui.hint.HintBubbleLayout

/**
 * Assistant bubble with a switcher that turns partial payment on and off.
 */
class PartialPaymentView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HintBubbleLayout(context, attrs, defStyleAttr) {

    lateinit var appScheduler: SchedulerProvider
    lateinit var loyaltyProgramAnalytics: SettingsHolder

    private var switcher: SwitcherComponent? = null
    private lateinit var title: TextView
    private lateinit var assistantBody: ViewGroup
    /**
     * This must be set through setOnPartialPaymentEnableChange before the first touch release on
     * the switcher, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var onPartialPaymentEnableChange: (Boolean) -> Unit

    override fun getLayout(): Int = ResLayouts.partialPaymentView

    override fun bindViews() {
        super.bindViews()
        // Only switcher is nullable; setupListeners wires nothing when it is absent.
        switcher = findViewById(CommonIds.switcher)
        title = findViewById(CommonIds.title)
        assistantBody = findViewById(CommonIds.body)
    }

    override fun setupListeners() {
        super.setupListeners()
        switcher?.run {
            setOnCheckedChangeListener { _, checked -> onPartialPaymentCheckedChanged(checked) }
            // The handler returns false, so the switcher still receives the event itself.
            setOnTouchListener { _, event -> onPartialPaymentTouched(this, event) }
        }
    }

    override fun setBodyTextSpannable(vararg text: Spannable) {
    }

    override fun getBodyView(): View = assistantBody

    private var disposable: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes the stored subscription, if there is one, when the view leaves the window.
        disposable?.dispose()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    fun setOnPartialPaymentEnableChange(listener: (Boolean) -> Unit) {
        onPartialPaymentEnableChange = listener
    }

    private fun onPartialPaymentCheckedChanged(isChecked: Boolean) {
        setPartialPaymentEnabled(isChecked)
    }

    private fun setPartialPaymentEnabled(isEnabled: Boolean) {
        // The tint tracks the switch, ENABLED when it is on and DISABLED when it is off.
        if (isEnabled) setRoundedBubbleTint(BubbleTint.ENABLED) else setRoundedBubbleTint(BubbleTint.DISABLED)
        notifyPartialPaymentChanged(isEnabled)
    }

    private fun onPartialPaymentTouched(switcher: SwitcherComponent, event: MotionEvent): Boolean {
        // Only a finger release is reported; down and move events pass through.
        if (event.action == MotionEvent.ACTION_UP) {
            partialPaymentToggled(!switcher.isChecked)
            onPartialPaymentEnableChange.invoke(!switcher.isChecked)
        }
        return false
    }

    private fun partialPaymentToggled(isEnabled: Boolean) {
    }

    private fun notifyPartialPaymentChanged(isEnabled: Boolean) {
    }
}
