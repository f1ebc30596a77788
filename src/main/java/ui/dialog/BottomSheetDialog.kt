/*
 * Extends Material's BottomSheetDialog with layout flags that are applied in onCreate, and with a
 * DialogCallback that hears of dismissals and close requests. build copies the Builder's four
 * settings onto a new instance. expanded and wrapContentHeight take effect only if they are set
 * before onCreate runs, which happens when the dialog is first created or shown.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import feature.DialogCallback

/**
 * The app's bottom sheet dialog: [Builder] sets whether it can be cancelled, whether it opens
 * expanded and whether it wraps its content's height. A back press goes to the listener set with
 * [setOnBackPressedListener] when there is one, else to the [DialogCallback] as a close request,
 * else closes the sheet.
 */
class BottomSheetDialog(context: Context) : com.google.android.material.bottomsheet.BottomSheetDialog(context) {

    private var expanded = false
    private var wrapContentHeight = false
    private var onBackPressedListener: (() -> Unit)? = null
    private var dialogCallback: DialogCallback? = null

    /**
     * The callback is read at dismissal time, so setDialogCallback can be called after
     * construction. A later setOnDismissListener call replaces this listener, though.
     */
    init {
        setOnDismissListener { dialogCallback?.onDismissed() }
    }

    fun setOnBackPressedListener(listener: () -> Unit) {
        onBackPressedListener = listener
    }

    fun setOnBackPressed(listener: () -> Unit) = setOnBackPressedListener(listener)

    fun setDialogCallback(callback: DialogCallback) {
        dialogCallback = callback
    }

    fun setBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        behavior.addBottomSheetCallback(callback)
    }

    /**
     * With skipCollapsed set, a downward drag goes from expanded straight to hidden and never
     * rests collapsed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (expanded) {
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // If the Material sheet container is not found, the height stays as it was.
        if (wrapContentHeight) {
            findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)
                ?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fields are copied to locals so that the non-null checks in when cover the calls.
        val listener = onBackPressedListener
        val callback = dialogCallback
        when {
            listener != null -> listener()
            callback != null -> callback.onCloseRequested()
            else -> super.onBackPressed()
        }
    }

    class Builder {
        /**
         * The defaults are cancelable and cancelled by an outside touch, not expanded, and with
         * the content height not wrapped.
         */
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var expanded = false
        private var wrapContentHeight = false

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setExpanded(expanded: Boolean) = apply { this.expanded = expanded }

        fun setWrapContentHeight(wrap: Boolean) = apply { wrapContentHeight = wrap }

        fun build(context: Context): BottomSheetDialog = BottomSheetDialog(context).also {
            it.setCancelable(cancelable)
            it.setCanceledOnTouchOutside(canceledOnTouchOutside)
            it.expanded = expanded
            it.wrapContentHeight = wrapContentHeight
        }
    }
}
