/*
 * Login button for an external service that shows an icon, a label and a progress wheel in one of
 * four arrangements. The loading and onlyImage flags decide which children are visible, where the
 * icon sits and whether the button is clickable. Both setters store a changed flag and recompute
 * everything in updateViews, while the icon and the text are set independently of that state.
 */
package com.vk.auth.ui.fastlogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pnikosis.materialishprogress.ProgressWheel
import lib.shared.auth.res.DrawableRes
import lib.shared.auth.res.LayoutIds
import lib.shared.auth.res.LayoutRes
import lib.shared.auth.utils.screen.Screen
import lib.shared.core.extensions.setGone
import lib.shared.core.extensions.setVisible
import lib.shared.ui.theme.ContextUtils

class VkExternalServiceLoginButton @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ContextUtils.wrap(ctx), attrs, defStyleAttr) {

    private val iconView: ImageView
    private val textView: TextView
    private val progressWheel: ProgressWheel

    /**
     * Both flags start false, and the setters ignore a value equal to the current one, so
     * updateViews runs only on a real change.
     */
    private var onlyImage = false
    private var loading = false

    init {
        LayoutInflater.from(context).inflate(LayoutRes.vk_external_service_login_layout, this, true)
        iconView = findViewById(LayoutIds.external_service_login_icon)
        textView = findViewById(LayoutIds.external_service_login_text)
        progressWheel = findViewById(LayoutIds.external_service_login_progress)
        // The same 8 dp padding goes on every side, computed once in the companion and shared by
        // all instances.
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(DrawableRes.vk_bg_external_service)
        setOnlyImage(false)
        setLoading(false)
    }

    private fun updateViews() {
        (iconView.layoutParams as LayoutParams).apply {
            // Clicking is turned off in both loading cases and on in both idle cases.
            when {
                // Only the spinner shows here, so the icon's gravity is left as it was.
                loading && onlyImage -> { // loading = true, onlyImage = true
                    iconView.setGone()
                    textView.setGone()
                    progressWheel.setVisible()
                    setClickable(false)
                }
                // The icon stays at the start with the spinner shown and the label hidden.
                loading && !onlyImage -> { // loading = true, onlyImage = false
                    iconView.setVisible()
                    textView.setGone()
                    progressWheel.setVisible()
                    gravity = Gravity.START
                    setClickable(false)
                }
                // Image-only idle state centres the icon alone.
                !loading && onlyImage -> { // loading = false, onlyImage = true
                    iconView.setVisible()
                    textView.setGone()
                    progressWheel.setGone()
                    gravity = Gravity.CENTER
                    setClickable(true)
                }
                !loading && !onlyImage -> { // loading = false, onlyImage = false
                    iconView.setVisible()
                    textView.setVisible()
                    progressWheel.setGone()
                    gravity = Gravity.START
                    setClickable(true)
                }
            }
        }
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    fun setLoading(isLoading: Boolean) {
        if (loading == isLoading) return
        loading = isLoading
        updateViews()
    }

    fun setOnlyImage(isOnlyImage: Boolean) {
        if (onlyImage == isOnlyImage) return
        onlyImage = isOnlyImage
        updateViews()
    }

    fun setText(text: String?) {
        textView.text = text
    }

    companion object {
        private val padding = Screen.dp(8f)
    }
}
