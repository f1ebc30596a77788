/*
 * A FrameLayout that inflates a button layout, either the default or one named by a styled
 * attribute, and forwards text, icons, background and a shimmer progress effect to the inflated
 * children. The constructor reads the attributes, inflates the layout, looks up the child views
 * and then moves any background already set on the frame onto button_layout. The background
 * setters send drawables to button_layout once it exists. Before that, while the superclass
 * constructor is still running, they fall back to the frame itself. The enabled and progress
 * states both recolor the text through UiUtils.withAlpha, using 0.6f when dimmed and 1.0f when
 * restored.
 */
package com.zennomex.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.torsatro.StyleableAttrs
import app.core.resources.UiUtils
import app.core.view.setVisibleState
import com.zennomex.R
import com.zennomex.core.ui.view.CustomShimmerLayout

class RoundedButtonWithImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val buttonLayout: View
    /**
     * The image views and the shimmer are nullable and only reached through safe calls, so a
     * custom layout that lacks these ids makes their setters do nothing.
     */
    private val imageView: ImageView?
    private val rightImageView: ImageView?
    private val textView: TextView
    private val shimmerLayout: CustomShimmerLayout?
    private val layoutResId: Int = R.layout.layout_rounded_button_with_shimmer_and_image

    init {
        isFocusable = true
        isClickable = true

        val buttonText: String?
        @LayoutRes var resource = layoutResId
        // buttonText is a val, so both branches must assign it exactly once; without attributes
        // the text from the inflated layout is kept.
        if (attrs == null) {
            buttonText = null
        } else {
            context.obtainStyledAttributes(attrs, StyleableAttrs.RoundedButtonWithImage).apply {
                try {
                    // index 1: layout resource, index 0: button text
                    resource = getResourceId(
                        1,
                        R.layout.layout_rounded_button_with_shimmer_and_image
                    )
                    buttonText = getString(0)
                } finally {
                    // recycle runs in finally so the TypedArray is returned even if reading an
                    // attribute throws.
                    recycle()
                }
            }
        }

        // Inflation must come before the findViewById lookups below, because the children only
        // exist after this call attaches the layout to the frame.
        inflate(context, resource, this)

        buttonLayout = findViewById(R.id.button_layout)
        shimmerLayout = findViewById(R.id.button_shimmer)
        imageView = findViewById(R.id.button_image)
        rightImageView = findViewById(R.id.button_image_right)
        textView = findViewById(R.id.button_text)

        // A background from the layout attributes was applied to this frame during construction;
        // move it onto button_layout now that it exists.
        background?.let { drawable ->
            super.setBackgroundDrawable(null)
            buttonLayout.background = drawable
        }

        if (buttonText != null) {
            textView.text = buttonText
        }
    }

    /**
     * The text color comes from currentTextColor and is only passed through withAlpha, so the
     * dimming acts on whatever color is current.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            textView.setTextColor(UiUtils.withAlpha(textView.currentTextColor, 1.0f))
        } else {
            textView.setTextColor(UiUtils.withAlpha(textView.currentTextColor, 0.6f))
        }
        super.setEnabled(enabled)
    }

    override fun setBackground(background: Drawable?) {
        // The View constructor calls setBackground while buttonLayout is still unassigned, so this
        // check can be true despite the non-null type; that early background is moved in init.
        @Suppress("SENSELESS_COMPARISON")
        if (buttonLayout == null) {
            super.setBackground(background)
            return
        }
        buttonLayout.background = background
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        @Suppress("SENSELESS_COMPARISON")
        if (buttonLayout == null) {
            super.setBackgroundDrawable(background)
            return
        }
        buttonLayout.background = background
    }

    /**
     * There is no null guard here, because the View constructor does not call this method.
     */
    override fun setBackgroundResource(resId: Int) {
        buttonLayout.setBackgroundResource(resId)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setText(@StringRes textResId: Int) {
        textView.setText(textResId)
    }

    fun setImageResource(@DrawableRes resId: Int) {
        imageView?.setImageResource(resId)
    }

    fun setRightImageResource(@DrawableRes resId: Int) {
        rightImageView?.setImageResource(resId)
    }

    fun setImageVisibility(visible: Boolean) {
        imageView?.setVisibleState(visible)
    }

    fun setRightImageVisibility(visible: Boolean) {
        rightImageView?.setVisibleState(visible)
    }

    fun setTextVisibility(visible: Boolean) {
        textView.setVisibleState(visible)
    }

    /**
     * A view in progress cannot be clicked or focused. Only the text and the right image are
     * dimmed; the left image keeps its alpha.
     */
    fun setProgressState(progress: Boolean) {
        this.isClickable = !progress
        this.isFocusable = !progress

        if (progress) {
            textView.setTextColor(UiUtils.withAlpha(textView.currentTextColor, 0.6f))
            rightImageView?.alpha = 0.6f
            shimmerLayout?.startShimmer()
        } else {
            textView.setTextColor(UiUtils.withAlpha(textView.currentTextColor, 1.0f))
            rightImageView?.alpha = 1.0f
            shimmerLayout?.stopShimmer()
        }
    }

    /**
     * The color resource is resolved against this view's context before it is handed to the
     * shimmer.
     */
    fun setShimmerColorResource(@ColorRes colorResource: Int) {
        shimmerLayout?.setShimmerColor(
            ContextCompat.getColor(
                context,
                colorResource
            )
        )
    }

    companion object {
    }
}
