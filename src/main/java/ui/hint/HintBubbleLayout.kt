package ui.hint

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resids.CommonIds
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible

/**
 * View for displaying hint message.
 */
abstract class HintBubbleLayout @JvmOverloads protected constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var bubbleImage: AppCompatImageView? = null

    private var hintStateChangedListener: ((HintBubbleState?) -> Unit)? = null
    /**
     * @see [HintBubbleState]
     */
    var currentState: HintBubbleState? = null
        /**
         * The setter is protected, so only this class and its subclasses change the state, and
         * every change, even to the same value, notifies the listener.
         */
        protected set(value) {
            field = value
            hintStateChangedListener?.invoke(value)
        }

    abstract fun getLayout(): Int

    abstract fun getBodyView(): View

    protected open fun bindViews() {
        bubbleImage = findViewById(CommonIds.roundedBubble)
    }

    protected open fun setupListeners() {
        // If the layout has no view with that id, bubbleImage stays null and the bubble gets no
        // click handler.
        bubbleImage?.setOnClickListener { dispatchRoundedBubbleClick(it) }
        // The listener is read when the click happens, so a body listener set after attach still
        // takes effect.
        getBodyView().setOnSingleClick { dispatchBodyClick() }
    }

    private var bodyClickListener: (() -> Unit)? = null
    open fun setOnBodyClickListener(onBodyClickListener: (() -> Unit)?) {
        bodyClickListener = onBodyClickListener
    }

    /**
     *  Sets the text shown as the hint message.
     */
    abstract fun setBodyTextSpannable(vararg text: Spannable)

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    open fun setOnHintStateChangedListener(onStateChangedListener: (HintBubbleState?) -> Unit) {
        hintStateChangedListener = onStateChangedListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Inflating only when there are no children keeps a detach and reattach from adding the
        // layout twice; views and listeners are bound just once.
        if (childCount == 0) {
            inflate(context, getLayout(), this)
            bindViews()
            setupListeners()
        }
    }

    /**
     * Hide or show the body of the hint
     */
    open fun setBodyVisible(isVisible: Boolean) {
        // Requires the layout to be inflated, which happens on attach.
        getBodyView().setVisible(isVisible)
    }

    open fun setOnRoundedBubbleClickListener(onRoundedBubbleClickListener: (() -> Unit)?) {
        this.onRoundedBubbleClickListener = onRoundedBubbleClickListener
    }

    private fun dispatchBodyClick() {
        bodyClickListener?.invoke()
    }

    private fun dispatchRoundedBubbleClick(view: View) {
        onRoundedBubbleClickListener?.invoke()
    }

    private var onRoundedBubbleClickListener: (() -> Unit)? = null

    /**
     * color is a color resource id, not a color value; before attach bubbleImage is null and the
     * tint is not applied.
     */
    open fun setRoundedBubbleTint(color: Int) {
        val colorStateList = ContextCompat.getColorStateList(context, color)
        bubbleImage?.setBackgroundTintList(colorStateList)
    }

    enum class HintBubbleState {
        /**
         * When hint start collapsing
         */
        COLLAPSING,
        /**
         * When hint fully collapsed (same state as just created view)
         */
        COLLAPSED,
        /**
         * When hint start expanding
         */
        EXPANDING,
        /**
         * When hint fully expanded
         */
        EXPANDED
    }

    private companion object

}
