/*
 * Runs an OAuth sign-in through an external service without any auth screen of its own. start puts
 * a VkOAuthService in the intent, readIntentExtras reads it back, and initPresenter builds an
 * OAuthServicePresenter from it and AuthModule.oAuthManager(). startAuth hands control to the
 * presenter, and results return through onActivityResult. Errors show as a toast or an alert whose
 * button and cancel close the activity. The lateinit presenter must exist before startAuth,
 * onActivityResult or onDestroy use it.
 */
package com.vk.auth.oauth

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.vk.auth.main.AuthModule
import com.vk.auth.main.VkClientAuthActivity
import com.vk.core.dialogs.alert.AppAlertDialog
import kit.sdk.auth.R
import kit.sdk.auth.view.OAuthView
import kit.sdk.core.extensions.ContextUtils
import kit.sdk.core.theme.SuperappTheme
import kit.sdk.core.utils.log.Logger

/**
 * Activity предназначена для прозрачной авторизации через сервисы, без отображения собственного интерфейса авторизации
 *
 */
internal class OAuthServiceActivity : VkClientAuthActivity(), OAuthView {

    /**
     * Null when the extra is missing or is not a VkOAuthService; readIntentExtras then finishes
     * the activity and checkIntent rejects the intent.
     */
    private var oAuthService: VkOAuthService? = null
    private lateinit var presenter: OAuthServicePresenter

    override fun getThemeId(): Int = if (!SuperappTheme.currentTheme().isDark()) {
        R.style.VkSuperappkit_Light_Transparent
    } else {
        R.style.VkSuperappkit_Dark_Transparent
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        // The cast throws on a missing or differently typed extra, and the catch turns both cases
        // into null.
        oAuthService = try {
            intent?.getSerializableExtra(EXTRA_OAUTH_SERVICE) as VkOAuthService
        } catch (ex: Exception) {
            null
        }
        if (oAuthService == null) {
            Logger.d("Unsupported OAuth service")
            finish()
        }
    }

    /**
     * Needs the base checks and a service parsed from the extras, so it relies on readIntentExtras
     * having run first.
     */
    override fun checkIntent(intent: Intent?): Boolean = super.checkIntent(intent) && oAuthService != null

    /**
     * Left empty because the activity has no views of its own for loading, readiness or a submit
     * button.
     */
    override fun setLoadingVisible(isVisible: Boolean) {}

    override fun onViewReady() {}

    override fun setSubmitEnabled(enable: Boolean) {}

    override fun showErrorToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun startAuth() {
        presenter.startOAuth(this)
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 turns off the exit animation, so the transparent activity closes without a
        // visible transition.
        overridePendingTransition(0, 0)
    }

    @Suppress("DEPRECATION")
    override fun initPresenter(savedInstanceState: Bundle?) {
        // Turns off the enter animation in the same way before the base setup runs.
        overridePendingTransition(0, 0)
        super.initPresenter(savedInstanceState)
        // The !! relies on readIntentExtras having already finished the activity when no service
        // was read.
        presenter = OAuthServicePresenter(oAuthService!!, AuthModule.oAuthManager())
        presenter.attachView(this)
    }

    override fun showError(message: String) {
        val title = getString(R.string.vk_auth_error)
        val positiveText = getString(R.string.ok)
        showAlert(
            title = title,
            message = message,
            positiveText = positiveText,
            positiveAction = this::finish,
            neutralText = null,
            neutralAction = null,
            isCancelable = true,
            cancelAction = this::finish
        )
    }

    override fun showAlert(
        title: String,
        message: String,
        positiveText: String,
        positiveAction: (() -> Unit)?,
        neutralText: String?,
        neutralAction: (() -> Unit)?,
        isCancelable: Boolean,
        cancelAction: (() -> Unit)?
    ) {
        AppAlertDialog.Builder(ContextUtils.themed(this)).apply {
            setCancelable(isCancelable)
            setTitle(title)
            setMessage(message)
            positiveButton(positiveText, PositiveClickListener(positiveAction))
            setOnCancelListener(CancelListener(cancelAction))
            // The neutral button is added only when a label is given; showError passes null, so
            // its dialog has a single button.
            neutralText?.let {
                neutralButton(neutralText, NeutralClickListener(neutralAction))
            }
            show()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the presenter does not consume the result, the activity finishes rather than stay
        // open as an empty transparent window.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenter.destroy()
    }

    /**
     * Wraps an optional callback, and a null action makes the click do nothing.
     */
    private class PositiveClickListener(
        private val action: (() -> Unit)?
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action?.invoke()
        }
    }

    private class CancelListener(
        private val action: (() -> Unit)?
    ) : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            action?.invoke()
        }
    }

    private class NeutralClickListener(
        private val action: (() -> Unit)?
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action?.invoke()
        }
    }

    companion object {

        private const val EXTRA_OAUTH_SERVICE = "oauthService"

        fun start(context: Context, oAuthService: VkOAuthService) {
            val intent = Intent(context, OAuthServiceActivity::class.java)
                .putExtra(EXTRA_OAUTH_SERVICE, oAuthService)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }
}
