/*
 * Base for dialog fragments whose behaviour is carried in their arguments Bundle. A subclass
 * Builder calls buildArguments to store gravity, the cancel flags, animation style and theme under
 * private keys. The fragment reads the theme back in onCreate, because setStyle only affects a
 * dialog not yet created. It reads the rest in onViewCreated, once the dialog and its window
 * exist. Back-key releases and dismissals are reported with the fragment tag to whatever listener
 * the subclass returns from getDismissListener.
 */
package dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.core.mvp.DimensIds
import utils.DialogUtils
import app.core.resources.ScreenUtils
import app.core.resources.getDimensionPixelSize3

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme set on the Builder replaces the default dialog theme.
        arguments?.takeIf { it.containsKey(KEY_THEME) }?.let { setStyle(STYLE_NORMAL, it.getInt(KEY_THEME)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These fallbacks match the Builder defaults. A fragment without arguments is cancelable
        // but ignores outside touches.
        val cancelable = arguments?.getBoolean(KEY_CANCELABLE, true) ?: true
        val canceledOnTouchOutside = arguments?.getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, false) ?: false

        with(dialog) {
            this?.apply {
                setCancelable(cancelable)
                setCanceledOnTouchOutside(canceledOnTouchOutside)
                // The key listener is installed even when not cancelable. A back release then
                // still reports onDialogCancelled but leaves the dialog open.
                setOnKeyListener { _, keyCode, event ->
                    onKeyDismiss(cancelable, keyCode, event)
                }

                val gravity = arguments?.getInt(KEY_GRAVITY, Gravity.CENTER) ?: Gravity.CENTER
                window?.apply {
                    decorView.background = ColorDrawable(Color.TRANSPARENT)
                    setGravity(gravity)
                    // On API 30 and later the width is the screen width minus a margin on each
                    // side. For example, a 1080 px screen with a 48 px margin gives 984 px. Older
                    // versions fill the parent width.
                    val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ScreenUtils.getScreenWidth(context) - context.getDimensionPixelSize3(DimensIds.HORIZONTAL_MARGIN) * 2
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Without the key, the window keeps the theme's animations.
                    arguments?.apply {
                        if (containsKey(KEY_ANIMATION_STYLE)) {
                            attributes.windowAnimations = getInt(KEY_ANIMATION_STYLE)
                        }
                    }
                }
            }
        }
    }


    protected abstract fun getDismissListener(): Listener?

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        getDismissListener()?.onDialogDismissed(tag)
    }

    companion object {
        private const val KEY_GRAVITY = "key_gravity"
        private const val KEY_CANCELABLE = "key_cancelable"
        private const val KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "key_cancelable_on_touch_outside"
        private const val KEY_ANIMATION_STYLE = "key_animation_style"
        private const val KEY_THEME = "key_theme"
    }

    interface Listener {
        fun onDialogDismissed(dialogTag: String?) {}
        fun onDialogCancelled(dialogTag: String?) {}
    }

    /**
     * Returns false when the fragment has no tag, since a null tag never equals a String.
     */
    fun isDialogTag(tag: String): Boolean {
        return tag == this.tag
    }

    /**
     * Once the manager has saved state, committing the show transaction would throw. In that case
     * the dialog is simply not shown.
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved) {
            show(manager, tag)
        }
    }

    /**
     * Only the ACTION_UP of BACK is consumed. The down event and all other keys return false, so
     * the dialog's default handling still receives them.
     */
    private fun onKeyDismiss(dismissOnButton: Boolean, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            getDismissListener()?.onDialogCancelled(tag)
            if (dismissOnButton) DialogUtils.dismissDialogSafely(dialog)
            return true
        }
        return false
    }

    /**
     * Gravity has no setter, so it stays Gravity.CENTER unless a subclass overrides
     * buildArguments.
     */
    abstract class Builder<T: BaseDialogFragment> {
        private var gravity: Int = Gravity.CENTER
        private var cancelable: Boolean = true
        private var canceledOnTouchOutside: Boolean = false
        private var animationStyle: Int? = null
        private var theme: Int? = null

        fun setCancelable(cancelable: Boolean) = apply {
            this.cancelable = cancelable
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) = apply {
            this.canceledOnTouchOutside = canceledOnTouchOutside
        }

        fun setAnimationStyle(animationStyle: Int) = apply {
            this.animationStyle = animationStyle
        }

        fun setTheme(theme: Int) = apply {
            this.theme = theme
        }

        abstract fun build(): T

        open fun buildArguments(): Bundle = Bundle().apply {
            putInt(KEY_GRAVITY, gravity)
            putBoolean(KEY_CANCELABLE, cancelable)
            putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, canceledOnTouchOutside)
            // Null optional values are left out, so the containsKey checks at read time fall back
            // to the theme defaults.
            animationStyle?.also { putInt(KEY_ANIMATION_STYLE, it) }
            theme?.also { putInt(KEY_THEME, it) }
        }
    }
}
