/*
 * Bottom sheet dialog that opens fully expanded, keeps several show and dismiss listeners, and
 * routes back presses to a replaceable handler. Every setContentView overload ends in
 * setupBottomSheet. That method registers the dialog itself as the superclass's show and dismiss
 * listener, configures the BottomSheetBehavior and installs inset padding. The fullscreen,
 * hideable and autoResizing flags are read only there, so they must be set before content is set.
 * Dismissal notifies the dismiss listeners and then clears every listener and handler, so a reused
 * dialog needs them added again.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import app.core.mvp.DialogTheme
import utils.DialogUtils
import app.core.resources.ScreenUtils
import app.core.view.BottomSheetStateListener
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import backpress.BackPressHandler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.HashSet

class SheetDialog(context: Context) : BottomSheetDialog(context, DialogTheme.THEME), DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private var fullscreen = false
    private var hideable = true
    private var autoResizing = true

    private var stateListener: BottomSheetStateListener? = null
    private var backPressListener: BackPressHandler? = null

    /**
     * A listener added twice is kept once, and the sets give no defined call order.
     */
    private val showListeners = HashSet<DialogInterface.OnShowListener>()
    private val dismissListeners = HashSet<DialogInterface.OnDismissListener>()

    fun clearListeners() {
        showListeners.clear()
        dismissListeners.clear()
        stateListener = null
        backPressListener = null
    }

    fun getBottomSheetBehavior() = bottomSheetBehavior

    fun setStateListener(listener: BottomSheetStateListener) {
        stateListener = listener
    }

    fun setOnBackPressed(listener: () -> Unit) {
        setBackPressListener(CallbackListener(listener))
    }

    fun setBackPressListener(listener: BackPressHandler) {
        backPressListener = listener
    }

    /**
     * The superclass is not called, so without a handler the back press does nothing at all.
     */
    override fun onBackPressed() {
        backPressListener?.handleBackPress()
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissListeners.forEach { it.onDismiss(dialog) }
        clearListeners()
    }

    override fun onShow(dialog: DialogInterface) {
        showListeners.forEach { it.onShow(dialog) }
    }

    /**
     * Also records hideable for setupBottomSheet. Calling it after setContentView leaves the
     * behavior's hideable flag unchanged.
     */
    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        hideable = cancelable
    }

    override fun setContentView(layoutResId: Int) {
        val view = View.inflate(context, layoutResId, null)
        super.setContentView(view)
        setupBottomSheet(view)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        setupBottomSheet(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        setupBottomSheet(view)
    }

    /**
     * Listeners are added to a set rather than replacing one another; null is ignored.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        listener?.let(dismissListeners::add)
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        listener?.let(showListeners::add)
    }

    private fun setupBottomSheet(view: View) {
        // These calls are what route the superclass's show and dismiss events into onShow and
        // onDismiss, since the overrides above no longer reach the superclass.
        super.setOnShowListener(this)
        super.setOnDismissListener(this)

        // This relies on super.setContentView having placed the view inside the sheet container;
        // any other parent makes the cast throw.
        val sheet = view.parent as View
        sheet.background = ColorDrawable(Color.TRANSPARENT)
        val behavior = BottomSheetBehavior.from(sheet)
        bottomSheetBehavior = behavior

        behavior.isHideable = hideable
        // Skipping the collapsed state means that hiding goes straight from expanded to hidden.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //no-op
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                stateListener?.onStateChanged(newState)

                // Peek height follows the sheet's current height at each state change.
                bottomSheetBehavior?.peekHeight = bottomSheet.height

                // Dragging the sheet away hides it. Dismissing here makes the dismiss listeners
                // run.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissDialog()
                }
            }
        })

        // Stretches the sheet to the parent height and sets peek height to the full screen height.
        if (fullscreen) {
            sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
            bottomSheetBehavior?.peekHeight = ScreenUtils.getScreenHeight(view.context)
        }

        view.setInsetsListener { inset, insets -> applyInsetsPadding(inset, insets) }

        // Without auto-resizing the window does not adjust for the keyboard; the padding below
        // uses only the IME inset instead.
        if (!autoResizing) applySoftInputMode()
    }

    private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat) {
        with(view) {

            // Only the bottom inset becomes padding, while the existing left, top and right
            // padding is kept.
            val bottom = if (autoResizing) insets.getImeAndSystemBarsInsets() else insets.getImeInsets()
            setPadding(paddingLeft, paddingTop, paddingRight, bottom.bottom)
        }
    }

    private fun applySoftInputMode() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    private fun dismissDialog() {
        DialogUtils.dismissDialogSafely(this)
    }

    private class CallbackListener(private val listener: () -> Unit): BackPressHandler {
        override fun handleBackPress() {
            listener.invoke()
        }
    }

    class Builder {
        private var fullscreen: Boolean = false
        private var hideable: Boolean = true
        private var autoResizing: Boolean = true

        fun setFullscreen(fullscreenDialog: Boolean) = apply {
            fullscreen = fullscreenDialog
        }

        fun setHideable(hideableDialog: Boolean) = apply {
            hideable = hideableDialog
        }

        fun setAutoResizing(autoResizing: Boolean) = apply {
            this.autoResizing = autoResizing
        }

        /**
         * Writes the new dialog's private flags before any setContentView call, which is when they
         * are read.
         */
        fun build(context: Context): SheetDialog = SheetDialog(context).apply {
            fullscreen = this@Builder.fullscreen
            hideable = this@Builder.hideable
            autoResizing = this@Builder.autoResizing
        }
    }
}
