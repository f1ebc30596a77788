/*
 * A bottom sheet for choosing a rent duration. It injects its dependencies through MainActivity's
 * screen component and builds its view model from an injected Provider. Each RentTimeViewState is
 * rendered into the counter, description, loader and action button. Plus and minus clicks step the
 * view model forward or back, while the back and action buttons close or confirm. Injection in
 * onCreate has to come before the first read of viewModel, because the factory reads
 * viewModelProvider when it is first asked for an instance.
 */
package app.renttime.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding.RentTimeBinding
import app.core.resources.ResourceProvider
import app.core.ui.BaseDialogBottomSheet
import app.core.view.setInvisibleState
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.datetime.DurationFormatter
import app.renttime.model.ButtonState
import app.renttime.model.RentTimeViewState
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel
import javax.inject.Inject
import javax.inject.Provider

class RentTimeFragment : BaseDialogBottomSheet<RentTimeViewState>() {

    companion object {

        /**
         * Takes no arguments; all screen state comes from the view model.
         */
        fun newInstance(): RentTimeFragment = RentTimeFragment()

    }

    private lateinit var viewBinding: RentTimeBinding

    @Inject
    lateinit var viewModelProvider: Provider<RentTimeViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * The lazy delegate keeps the view model in this fragment's viewModelStore, so the Provider is
     * asked for a new instance only when the store holds none, and later reads reuse the stored
     * one.
     */
    override val viewModel: RentTimeViewModel by run {
        // Factory that hands out the injected view model instance
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelProvider.get() as T
        }
        createViewModelLazy(
            RentTimeViewModel::class,
            { viewModelStore },
            factoryProducer = { factory }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection here sets viewModelProvider and resourceUtils before onViewCreated or render
        // can use them; the cast fails if the hosting activity is not MainActivity.
        super.onCreate(savedInstanceState)

        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment adds the returned root to its container
        // itself.
        viewBinding = RentTimeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Plus and minus use plain click listeners, so each tap steps the count, while back and
        // confirm go through the app's setOnSingleClick helper.
        viewBinding.addButton.setOnClickListener(this::onPlusClicked)
        viewBinding.removeButton.setOnClickListener(this::onMinusClicked)
        viewBinding.backButton.setOnSingleClick(this::onBackClicked)
        viewBinding.actionButton.setOnSingleClick(this::onActionClicked)
    }

    override fun render(viewState: RentTimeViewState) {
        setFirstButtonGroupEnabled(viewState.addButtonState)
        setSecondButtonGroupEnabled(viewState.removeButtonState)

        viewBinding.count.text =
            DurationFormatter.formatDurationLong(viewState.rentTimeMinutes, resourceUtils)

        viewBinding.counterDescription.text = viewState.subtitle
        // One loader flag drives three views: it hides the description, shows the progress
        // indicator and puts the action button into loading.
        viewBinding.counterDescription.setInvisibleState(viewState.loaderState.isVisible)
        viewBinding.progress.setVisibleState(viewState.loaderState.isVisible)

        viewBinding.actionButton.setEnabledStyle(viewState.actionButtonState.style)
        viewBinding.actionButton.setTitle(viewState.actionButtonState.titleResId)
        viewBinding.actionButton.loading = viewState.loaderState.isVisible
    }

    /**
     * Container, button and icon are enabled or disabled together so the whole plus control looks
     * and acts as one.
     */
    private fun setFirstButtonGroupEnabled(state: ButtonState) {
        viewBinding.addButtonContainer.isEnabled = state.isEnabled
        viewBinding.addButton.isEnabled = state.isEnabled
        viewBinding.addImage.isEnabled = state.isEnabled
    }

    private fun setSecondButtonGroupEnabled(state: ButtonState) {
        viewBinding.removeButtonContainer.isEnabled = state.isEnabled
        viewBinding.removeButton.isEnabled = state.isEnabled
        viewBinding.removeImage.isEnabled = state.isEnabled
    }

    private fun onPlusClicked(view: View) {
        viewModel.onNextClick()
    }

    private fun onMinusClicked(view: View) {
        viewModel.onPreviousClick()
    }

    private fun onBackClicked() {
        viewModel.onCloseClick()
    }

    private fun onActionClicked() {
        viewModel.onConfirmClick()
    }

}
