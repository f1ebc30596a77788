/*
 * Shows a referral-code entry screen during authentication, forwarding user actions to
 * ReferralCodeViewModel and redrawing itself from each ReferralCodeState. The code length travels
 * as a fragment argument set by newInstance. It is handed to the view model in onCreate and comes
 * back through render to set the input's length limits. One-shot ReferralEffect events drive
 * focus, the keyboard and the call to completeAuth on the hosting AuthActivity. Code edits reach
 * the view model only between onResume and onPause.
 */
package com.zennomex.presentation.auth.referral

import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.referral.ReferralCodeState
import com.zennomex.presentation.auth.AuthActivity
import app.binding.AuthReferralCodeBinding
import errorlog.ErrorLogger
import javax.inject.Inject
import app.settings.AppPreferences
import app.core.view.setOnSingleClick
import backpress.BackPressHandler
import app.ui.insets.setInsetsListener
import app.ui.insets.getImeAndSystemBarsInsets
import app.di.AppComponentHolder
import app.core.ui.BaseMvvmFragment
import app.core.ui.ViewEvent

class ReferralCodeFragment : BaseMvvmFragment<ReferralCodeState>(), BackPressHandler {

    companion object {
        /**
         * The argument key must match the one read in onCreate; newInstance(6) ends with
         * setLengthLimits(6, 6) in render.
         */
        fun newInstance(codeLength: Int): ReferralCodeFragment {
            return ReferralCodeFragment().withArgs {
                putInt("key_code_length", codeLength)
            }
        }
    }

    /**
     * All injected fields are filled in onCreate by the auth injector, so reading any of them
     * earlier throws for an uninitialized lateinit property.
     */
    @Inject
    lateinit var viewModelProvider: javax.inject.Provider<ReferralCodeViewModel>

    @Inject
    lateinit var router: ResourceProvider

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var errorLogger: ErrorLogger

    /**
     * Assigned in onCreateView, so render, handleEvent and the lifecycle callbacks that touch it
     * must run only after the view exists.
     */
    private lateinit var binding: AuthReferralCodeBinding

    // The view model comes from the injected provider
    override val viewModel by viewModels<ReferralCodeViewModel> {
        object : ViewModelProvider.Factory {
            /**
             * Ignores modelClass and returns whatever the provider supplies. The lazy delegate
             * first runs at the setCodeLength call in onCreate, after injection, so the provider
             * is already set.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelProvider.get() as T
            }
        }
    }

    override fun onBackPressed() {
        viewModel.onBackClicked()
    }

    private fun focusCodeInput() {
        KeyboardUtils.showKeyboard(binding.codeInput)
    }

    private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat) {
        binding.root.updatePadding(bottom = insets.getImeAndSystemBarsInsets().bottom)
    }

    private fun requestNoCode() {
        viewModel.onResendClicked()
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is ReferralEffect -> {
                when (event) {
                    ReferralEffect.ReferralEffectLoading -> binding.codeInput.setSuccessState(true)
                    ReferralEffect.ReferralEffectError -> KeyboardUtils.hideKeyboardFromActivity(activity)
                    ReferralEffect.ReferralEffectClosed -> {
                        binding.codeInput.requestFocus()
                        // Posting defers the keyboard until the focus request has been handled in
                        // the view's message queue.
                        binding.codeInput.post { focusCodeInput() }
                    }
                    ReferralEffect.ReferralEffectIdle -> {
                        // A safe cast is used here, so a different host logs its class name
                        // instead of crashing. A null activity logs the text "null".
                        val authActivity = activity as? AuthActivity
                        if (authActivity != null) {
                            authActivity.completeAuth()
                        } else {
                            errorLogger.logMessage("Activity is ${activity?.javaClass?.name} (is not AuthActivity)")
                        }
                    }
                }
            }
            else -> super.handleEvent(event)
        }
    }

    override fun render(viewState: ReferralCodeState) {
        if (viewState.codeLength > 0) {
            binding.codeInput.setLengthLimits(viewState.codeLength, viewState.codeLength)
        } else {
            // A code length of zero or less means no fixed length, so the minimum is 0 and the
            // maximum is Int.MAX_VALUE.
            binding.codeInput.setLengthLimits(0, Int.MAX_VALUE)
        }

        // The single enabled flag drives the input, its focus, the no-code button and the dimming
        // together; disabled content is drawn at half alpha.
        binding.codeInput.isEnabled = viewState.isContentEnabled
        if (viewState.isContentEnabled) {
            binding.codeInput.requestFocus()
        } else {
            binding.codeInput.clearFocus()
        }
        // The error state is on whenever errorText is non-null, even if it is empty.
        binding.codeInput.setErrorState(viewState.errorText != null)
        binding.codeErrorText.text = viewState.errorText
        binding.codeInput.setText(viewState.codeText)
        binding.noCodeButton.isEnabled = viewState.isContentEnabled
        // Runs on every render, each time replacing the previous click listener.
        binding.noCodeButton.setOnSingleClick { requestNoCode() }
        binding.rootLayout.alpha = if (viewState.isContentEnabled) 1F else 0.5F
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getAuthInjector().injectReferralPresenter(this)
        // A missing argument or null arguments give 0, which render treats as no fixed length.
        viewModel.setCodeLength(arguments?.getInt("key_code_length", 0) ?: 0)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AuthReferralCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            viewModel.onCloseClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching here keeps code edits from reaching the view model while paused; onResume
        // attaches the listener again.
        binding.codeInput.setOnCodeChangedListener(null)
    }

    override fun onResume() {
        super.onResume()
        binding.codeInput.setOnCodeChangedListener(viewModel::onCodeChange)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, not only the first.
        viewModel.onHelpClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.attachToActivity(activity as AppCompatActivity)
        binding.appBar.applyDefaultBackground()
        // The top padding equals the stored status bar height, keeping the app bar's content below
        // the status bar.
        binding.appBar.setPadding(0, appPrefs.statusBarHeight, 0, 0)
        (activity as AppCompatActivity).supportActionBar?.title = null
        // The bottom padding follows the larger combined IME and system-bar inset, keeping content
        // above the keyboard.
        binding.root.setInsetsListener { view, insets ->
            applyInsetsPadding(view, insets)
        }
        binding.codeInput.setIsMaskEnabled(false)
    }
}
