/*
 * Error screen for pay binding. Each button sends its own PayBindingErrorBtnClicks value to
 * PayBindingViewModel, and showFailureView fills the subtitle from the fragment arguments and
 * plays a failure sound. State from the view model is collected while the fragment is at least
 * STARTED.
 */
package app.lifecycle.flow

import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import spay.sdk.R

internal class PayBindingErrorFragment : BaseVmFragment<PayBindingViewModel, PayBindingErrorBinding>() {

    companion object {
        const val defaultCode = 0
    }


    override fun getViewModelClass(): Class<*> = PayBindingViewModel::class.java

    override fun inflateBinding(): ViewBinding = PayBindingErrorBinding.inflate(layoutInflater)

    override fun initData() {
        // Component is only assigned when an SDK instance is held.
        SpayHolder.instance?.let { sdk -> component = sdk.dependencies.provide() }
    }

    /**
     * Each button maps to a distinct PayBindingErrorBtnClicks value, so the view model tells the
     * taps apart by that value alone.
     */
    override fun bindListeners() {
        binding.payOtherButton.setOnClickListener { view: View -> onPayOtherClicked(view) }
        binding.closeButton.setOnClickListener { view: View -> onCloseClicked(view) }
    }

    override fun observeState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels handling of an older state once a newer one arrives, and
                // collection stops below STARTED.
                viewModel.state.collectLatest { state: PayBindingState ->  }
            }
        }
    }

    override fun showFailureView() {
        // A missing arguments bundle or a missing "subTitle" key leaves the subtitle empty.
        binding.subtitle.text = arguments?.getString("subTitle") ?: ""
        // A new MediaPlayer is created and started on each call, and it is released once playback
        // completes.
        requireContext().run {
            // MediaPlayer.create returns an already prepared player, so start can follow without a
            // prepare call.
            MediaPlayer.create(this, R.raw.spay_failure_payment_sound)
        }.apply { setOnCompletionListener { player -> player.release() } }.start()
    }

    private fun onPayOtherClicked(view: View) {
        viewModel.send(PayBindingErrorBtnClicks.PAY_OTHER)
    }

    private fun onCloseClicked(view: View) {
        viewModel.send(PayBindingErrorBtnClicks.CLOSE)
    }
}
