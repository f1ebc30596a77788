/*
 * No-card screen built on the BaseVmFragment hooks. The cancel button sends CancelClick to
 * NoCardViewModel, and two coroutines collect its state and effects while the fragment is at least
 * STARTED.
 */
package app.lifecycle.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

// No eligible card screen

internal class NoCardFragment : BaseVmFragment<NoCardViewModel, NoCardBinding>() {

    override fun getViewModelClass(): Class<*> = NoCardViewModel::class.java

    override fun inflateBinding(): ViewBinding = NoCardBinding.inflate(layoutInflater)

    override fun initData() {
        // If SpayHolder.instance is null, component is not assigned here.
        SpayHolder.instance?.let { sdk -> component = sdk.dependencies.provide() }
    }

    override fun bindListeners() {
        binding.cancelButton.setOnClickListener { viewModel.send(CancelClick) }
    }

    override fun observeState() {
        val noCardBinding = binding
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest { state ->
                    // Handle state updates
                }
            }
        }
        // Effects need their own coroutine because collecting state suspends for as long as the
        // fragment stays STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // receiveAsFlow hands each effect to only one collector, so an effect is consumed
                // once.
                viewModel.effects.receiveAsFlow().collect { effect ->
                    // Handle side effects on noCardBinding
                }
            }
        }
    }
}
