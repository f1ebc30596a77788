/*
 * Hosts the call, chat, came-out and deaf-mute action buttons from one inflated layout and
 * forwards their clicks to a single listener set after construction. Visibility and expanded flags
 * are kept in fields, and the buttons only show them once updateButtons runs. setDriverStates and
 * reset write the flags and then call updateButtons. When the came-out button's visibility
 * changes, updateButtons first queues a one-shot layout listener that slides that button and moves
 * the call and chat buttons. The flags survive recreation through SavedState, and
 * onRestoreInstanceState applies them to the buttons again.
 */
package com.zennomex.ui.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.zennomex.R
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import push.fcm.PanelState
import app.core.resources.UiUtils
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState

class CynoNiaButtons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by the value animator below and by the came-out AnimationSet, so the sliding buttons
     * and the came-out slide ease the same way.
     */
    private val interpolator = UiUtils.createEaseOutInterpolator()
    private var activeAnimatorSet: AnimatorSet? = null
    private var pendingAnimatorSet: AnimatorSet? = null
    /**
     * One animator is reused for every came-out change; it only produces progress from 0 to 1 over
     * 400 ms, and the update listener attached in animateLayoutChange turns that progress into
     * button bounds.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 400
        setInterpolator(this@CynoNiaButtons.interpolator)
    }
    private var listener: ButtonsListener? = null

    /**
     * These flags are what the buttons should show. By default the call and deaf-mute buttons are
     * shown expanded, chat is hidden and collapsed, and came-out is hidden.
     */
    private var callDriverVisible = true
    private var callDriverExpanded = true
    private var chatWithDriverVisible = false
    private var chatWithDriverExpanded = false
    private var cameOutVisible = false
    private var deafMuteVisible: Boolean = true
    private var deafMuteExpanded: Boolean = true

    /**
     * Assigned in init from the inflated layout, so they are set before any other method can use
     * them.
     */
    private var callDriverButton: CmBsActionButton
    private var chatWithDriverButton: CmBsActionButton
    private var cameOutButton: CmBsActionButton
    private var deafMuteButton: CmBsActionButton

    init {
        inflate(context, R.layout.layout_main_bs_buttons, this)

        callDriverButton =
            findViewById(R.id.bs_action_button_call_driver)
        // The listener is read at click time, so clicks before setButtonsClickListener do nothing
        // and a later listener takes effect at once.
        callDriverButton.setOnClickListener { listener?.onCallDriverClick() }
        callDriverButton.setOnLongClickListener {
            // Returning true consumes the long press, so the view does not also deliver a normal
            // click for the same touch.
            listener?.onCallDriverLongClick()
            true
        }

        cameOutButton = findViewById(R.id.bs_action_button_came_out)
        cameOutButton.setOnSingleClick { listener?.onCameOutClick() }

        chatWithDriverButton =
            findViewById(R.id.bs_action_button_chat_with_driver)
        chatWithDriverButton.setOnClickListener { listener?.onChatWithDriverClick() }

        deafMuteButton =
            findViewById(R.id.bs_action_button_deaf_mute_driver)
        deafMuteButton.setOnClickListener { listener?.onDeafMuteClick() }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Only a SavedState carries the flags; for any other state the current field values are
        // kept and still applied below.
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            callDriverVisible = state.callDriverVisible
            callDriverExpanded = state.callDriverExpanded
            chatWithDriverExpanded = state.chatWithDriverExpanded
            chatWithDriverVisible = state.chatWithDriverVisible
            cameOutVisible = state.cameOutVisible
            deafMuteVisible = state.deafMuteVisible
            deafMuteExpanded = state.deafMuteExpanded
        } else {
            super.onRestoreInstanceState(state)
        }
        // Runs in both branches, so the restored or kept flags reach the buttons, including the
        // came-out animation if its visibility differs.
        updateButtons()
    }

    override fun onSaveInstanceState(): Parcelable? {
        pendingAnimatorSet?.end()
        activeAnimatorSet?.end()
        pendingAnimatorSet = null
        activeAnimatorSet = null
        // If the superclass returns no state, null is returned and the flags are not saved.
        val savedState = super.onSaveInstanceState()?.let { SavedState(it) }?.apply {
            callDriverVisible = this@CynoNiaButtons.callDriverVisible
            callDriverExpanded = this@CynoNiaButtons.callDriverExpanded
            chatWithDriverExpanded = this@CynoNiaButtons.chatWithDriverExpanded
            cameOutVisible = this@CynoNiaButtons.cameOutVisible
            chatWithDriverVisible = this@CynoNiaButtons.chatWithDriverVisible
            deafMuteVisible = this@CynoNiaButtons.deafMuteVisible
            deafMuteExpanded = this@CynoNiaButtons.deafMuteExpanded
        }
        return savedState
    }

    private fun updateButtons() {
        // Reads the view's real visibility rather than a stored flag, so only an actual change
        // from visible to not visible, or back, starts the layout animation.
        val visible = cameOutButton.visibility == View.VISIBLE
        if (visible != cameOutVisible) {
            // Queued before setVisibleState below, so the listener catches the layout pass caused
            // by that visibility change.
            animateLayoutChange(cameOutVisible)
        }
        // Expanded is set before visibility for each button; came-out has no expanded state and
        // only changes visibility.
        callDriverButton.setExpanded(callDriverExpanded)
        callDriverButton.setVisibleState(callDriverVisible)
        chatWithDriverButton.setExpanded(chatWithDriverExpanded)
        chatWithDriverButton.setVisibleState(chatWithDriverVisible)
        deafMuteButton.setExpanded(deafMuteExpanded)
        deafMuteButton.setVisibleState(deafMuteVisible)
        cameOutButton.setVisibleState(cameOutVisible)
    }

    // After the next layout pass, slides the came-out button in or out and moves
    // the call and chat buttons from their old bounds to the new ones
    private fun animateLayoutChange(visible: Boolean) {
        // Bounds before the change are captured now and used as the starting points of the
        // interpolation once the new layout is known.
        val callDriverLeft = callDriverButton.left
        val callDriverRight = callDriverButton.right
        val chatWithDriverLeft = chatWithDriverButton.left
        val chatWithDriverRight = chatWithDriverButton.right
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed on first call so the animation runs once per change rather than on every
                // later layout.
                removeOnLayoutChangeListener(this)
                val newCallDriverLeft = callDriverButton.left
                val newCallDriverRight = callDriverButton.right
                val newChatWithDriverLeft = chatWithDriverButton.left
                val newChatWithDriverRight = chatWithDriverButton.right
                val alpha = if (visible) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
                // The fade lasts 200 ms while the slide lasts 400 ms; the set does not set a
                // duration of its own, so the fade ends halfway through the slide.
                alpha.duration = 200
                // Offsets are relative to the button's own width. With a width of 120 px, showing
                // starts 120 px to the right and slides to 0, and hiding slides from 0 to 120 px.
                val translate =
                    if (visible) TranslateAnimation(
                        cameOutButton.width.toFloat(),
                        0f,
                        0f,
                        0f
                    ) else TranslateAnimation(0f, cameOutButton.width.toFloat(), 0f, 0f)
                translate.duration = 400
                val set = AnimationSet(true).apply {
                    addAnimation(alpha)
                    addAnimation(translate)
                    setInterpolator(this@CynoNiaButtons.interpolator)
                }
                // Drops the listener from an earlier change so its old captured bounds no longer
                // write to the buttons.
                animator.removeAllUpdateListeners()
                animator.addUpdateListener {
                    val progress = it.animatedValue as Float
                    // Linear blend from old to new bounds. An old left of 300, a new left of 180
                    // and progress 0.5 give 300 + (-120 × 0.5) = 240. At progress 1 the values
                    // equal the laid-out bounds.
                    callDriverButton.left =
                        (callDriverLeft + (newCallDriverLeft - callDriverLeft) * progress).toInt()
                    callDriverButton.right =
                        (callDriverRight + (newCallDriverRight - callDriverRight) * progress).toInt()
                    chatWithDriverButton.left =
                        (chatWithDriverLeft + (newChatWithDriverLeft - chatWithDriverLeft) * progress).toInt()
                    chatWithDriverButton.right =
                        (chatWithDriverRight + (newChatWithDriverRight - chatWithDriverRight) * progress).toInt()
                }
                animator.start()
                cameOutButton.startAnimation(set)
            }
        })
    }

    /**
     * Expands the call, chat and deaf-mute buttons and hides came-out; their visibility flags stay
     * as they were.
     */
    fun reset() {
        callDriverExpanded = true
        chatWithDriverExpanded = true
        deafMuteExpanded = true
        cameOutVisible = false
        updateButtons()
    }

    fun setButtonsClickListener(listener: ButtonsListener) {
        this.listener = listener
    }

    /**
     * Only the call button has a loading shimmer.
     */
    fun setCallLoading(isLoading: Boolean) {
        if (isLoading) {
            callDriverButton.startShimmer()
        } else {
            callDriverButton.stopShimmer()
        }
    }

    fun setUnreadMessagesCount(count: Int) {
        chatWithDriverButton.setUnreadMessagesCount(count)
    }

    fun setIcons(
        callDriverIcon: TintAttrIcon,
        chatWithDriverIcon: TintAttrIcon,
        cameOutIcon: TintAttrIcon,
        deafMuteIcon: TintAttrIcon
    ) {
        callDriverButton.setLeftDrawable(callDriverIcon)
        chatWithDriverButton.setLeftDrawable(chatWithDriverIcon)
        cameOutButton.setLeftDrawable(cameOutIcon)
        deafMuteButton.setLeftDrawable(deafMuteIcon)
    }

    /**
     * Each PanelState maps to two flags. HIDDEN hides the button, EXPANDED shows it expanded, and
     * any other value shows it collapsed.
     */
    fun setDriverStates(
        callDriverState: PanelState,
        chatDriverState: PanelState,
        cameOutDriverState: PanelState,
        deafMuteState: PanelState
    ) {
        // This block must run before the deaf-mute block, which reads the callDriverVisible value
        // just computed. For example, call COLLAPSED with deaf-mute EXPANDED gives deafMuteVisible
        // false and deafMuteExpanded true.
        with(callDriverState) {
            callDriverVisible = this != PanelState.HIDDEN
            callDriverExpanded = this == PanelState.EXPANDED
        }
        with(chatDriverState) {
            chatWithDriverVisible = this != PanelState.HIDDEN
            chatWithDriverExpanded = this == PanelState.EXPANDED
        }
        // The deaf-mute button is only shown when the call button is hidden
        with(deafMuteState) {
            deafMuteVisible = this != PanelState.HIDDEN && !callDriverVisible
            deafMuteExpanded = this == PanelState.EXPANDED
        }
        // Came-out only tracks visibility, so EXPANDED and any other non-hidden state look the
        // same.
        cameOutVisible = cameOutDriverState != PanelState.HIDDEN
        updateButtons()
    }

    interface ButtonsListener {
        fun onCallDriverClick()

        fun onDeafMuteClick()

        fun onChatWithDriverClick()

        fun onCameOutClick()

        fun onCallDriverLongClick()
    }

    /**
     * Carries the seven flags across recreation. The superclass state is passed to BaseSavedState
     * and is also written by hand as a nested parcelable, which the creator reads back first.
     */
    class SavedState(
        private val state: Parcelable,
        var callDriverVisible: Boolean = false,
        var callDriverExpanded: Boolean = false,
        var chatWithDriverExpanded: Boolean = false,
        var cameOutVisible: Boolean = false,
        var chatWithDriverVisible: Boolean = false,
        var deafMuteVisible: Boolean = false,
        var deafMuteExpanded: Boolean = false
    ) : BaseSavedState(state) {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(state, flags)
            with(dest) {
                // Booleans are written as 1 or 0, and reading treats any non-zero int as true.
                writeInt(if (callDriverVisible) 1 else 0)
                writeInt(if (callDriverExpanded) 1 else 0)
                writeInt(if (chatWithDriverExpanded) 1 else 0)
                writeInt(if (cameOutVisible) 1 else 0)
                writeInt(if (chatWithDriverVisible) 1 else 0)
                writeInt(if (deafMuteVisible) 1 else 0)
                writeInt(if (deafMuteExpanded) 1 else 0)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcel: Parcel): SavedState {
                    // Reads must follow the write order exactly: the nested state, then call
                    // visible, call expanded, chat expanded, came-out visible, chat visible,
                    // deaf-mute visible and deaf-mute expanded. A null nested state throws here
                    // because of the !! operator.
                    return SavedState(
                        state = parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!,
                        callDriverVisible = parcel.readInt() != 0,
                        callDriverExpanded = parcel.readInt() != 0,
                        chatWithDriverExpanded = parcel.readInt() != 0,
                        cameOutVisible = parcel.readInt() != 0,
                        chatWithDriverVisible = parcel.readInt() != 0,
                        deafMuteVisible = parcel.readInt() != 0,
                        deafMuteExpanded = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
