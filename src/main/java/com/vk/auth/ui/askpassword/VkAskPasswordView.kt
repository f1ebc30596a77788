/*
 * Vertical layout that asks for a password and forwards the input to VkAskPasswordPresenter.
 * Construction inflates the layout and finds the hosting Activity, which becomes the presenter's
 * router, then wires the password field and the next button to the presenter. The public methods
 * let the presenter drive the loading state, the extend hash and the error dialog, and detaching
 * from the window notifies it.
 */
package com.vk.auth.ui.askpassword

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.vk.auth.ui.VkAuthPasswordView
import com.vk.auth.ui.VkLoadingButton
import com.vk.core.dialogs.alert.builder.AlertDialogBuilder
import lib.shared.auth.res.LayoutIds
import lib.shared.auth.res.LayoutRes
import lib.shared.auth.res.StringRes
import lib.shared.ui.theme.ContextUtils

class VkAskPasswordView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(ContextUtils.wrap(ctx), attrs, defStyleAttr) {

    private val presenter: VkAskPasswordPresenter
    private val passwordView: VkAuthPasswordView
    private val nextButton: VkLoadingButton

    init {
        LayoutInflater.from(getContext()).inflate(LayoutRes.vk_ask_password_layout, this, true)
        orientation = LinearLayout.VERTICAL

        // Unwrap the context to find the hosting activity
        var ref = context
        // The context is wrapped by ContextUtils.wrap, so the loop walks baseContext until it
        // reaches an Activity or a context that is not a wrapper.
        while (ref !is Activity && ref is ContextWrapper) {
            ref = ref.baseContext
        }
        val activity = ref as? Activity
        // The hosting activity must implement VkAskPasswordRouter; if it does not, or no Activity
        // was found, this cast throws and the view cannot be built.
        presenter = VkAskPasswordPresenter(context, this, activity as VkAskPasswordRouter)

        passwordView = findViewById(LayoutIds.password_container)
        passwordView.setPasswordClickListener({ presenter.onPasswordFieldClicked() }, true)
        nextButton = findViewById(LayoutIds.next)
        nextButton.setOnClickListener { presenter.onNextClicked(passwordView.getPassword()) }
    }

    fun setExtendHash(hash: String) {
        presenter.setExtendHash(hash)
    }

    fun hideLoading() {
        nextButton.setLoading(false)
    }

    /**
     * Shows a dialog whose single OK button only dismisses it.
     */
    fun showError(text: String) {
        AlertDialogBuilder(context).apply {
            setTitle(StringRes.vk_auth_error)
            setMessage(text)
            setPositiveButton(StringRes.ok, null)
            show()
        }
    }

    fun showLoading() {
        nextButton.setLoading(true)
    }

    /**
     * The presenter is told before the superclass detaches the view.
     */
    override fun onDetachedFromWindow() {
        presenter.onViewDetached()
        super.onDetachedFromWindow()
    }
}
