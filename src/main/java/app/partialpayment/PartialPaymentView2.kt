/*
 * Bubble view with a switch for partial payment. bindViews looks up the switch, title and body,
 * and bindListeners wires the switch. A change of checked state recolours the bubble tint, while
 * lifting a finger reports the new value to the listener set through
 * setOnPartialPaymentEnableChange. That listener must be set before the user touches the switch,
 * because the lateinit field is read on ACTION_UP. Detaching from the window disposes any held
 * subscription.
 */
package app.partialpayment

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AppConfig
import app.core.bubble.BaseBubbleView
import app.core.bubble.BubbleTint
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import com.zennomex.core.util.AppScheduler
import com.zennomex.designsystem.switcher.SwitcherComponent

/**
 * Бабл частичной оплаты
 */
class PartialPaymentView2 : BaseBubbleView() {

    lateinit var appScheduler: AppScheduler

    lateinit var loyaltyProgramAnalytics: AppConfig

    private var partialPaymentSwitcher: SwitcherComponent? = null

    private lateinit var titleView: TextView

    private lateinit var assistantBody: ViewGroup

    private lateinit var onPartialPaymentEnableChange: (Boolean) -> Unit

    private var subscription: io.reactivex.disposables.Disposable? = null

    fun setOnPartialPaymentEnableChange(listener: (Boolean) -> Unit) {
        this.onPartialPaymentEnableChange = listener
    }

    override val layout: Int
        get() = LayoutIds.partialPaymentView

    /**
     * Reads a lateinit field, so bindViews must run before the base class asks for the body.
     */
    override val bodyView: View
        get() = assistantBody


    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    override fun bindViews() {
        super.bindViews()
        partialPaymentSwitcher = findViewById(CurtainIds.partialPaymentSwitcher)
        titleView = findViewById(CurtainIds.partialPaymentTitle)
        assistantBody = findViewById(CurtainIds.assistantBody)
    }

    override fun bindListeners() {
        super.bindListeners()
        partialPaymentSwitcher?.apply {
            setOnCheckedChangeListener { _, isChecked ->
                setPartialPaymentEnabled(isChecked)
            }

            setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // Reports the opposite of the current isChecked, which is read before the
                    // switch itself handles this event.
                    onPartialPaymentToggled(!isChecked)
                    onPartialPaymentEnableChange.invoke(!isChecked)
                }

                // Returning false lets the switch handle the touch as usual, so the toggle still
                // happens.
                return@setOnTouchListener false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the subscription when the view leaves the window.
        subscription?.dispose()
    }

    private fun onPartialPaymentToggled(isChecked: Boolean) {

    }

    private fun setPartialPaymentEnabled(enable: Boolean) {
        // The tint follows the checked state: ENABLED when on, DISABLED when off.
        if (enable) {
            setRoundedBubbleTint(BubbleTint.ENABLED)
        } else {
            setRoundedBubbleTint(BubbleTint.DISABLED)
        }
        updateBubbleState(enable)
    }

    private fun updateBubbleState(enable: Boolean) {

    }

    override fun setBodyTextSpannable(vararg text: Spannable) {
    }
}
