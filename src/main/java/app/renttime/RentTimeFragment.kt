/*
 * Bottom-sheet dialog where the user steps a rent time up or down and confirms it. All state comes
 * from RentTimeViewModel as a RentTimeViewState that render maps onto the views. Click handlers
 * only forward to the view model. Injection in onCreate must happen before the view model is first
 * used, and the binding must be inflated before render or onViewCreated touch it.
 */
package app.renttime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel
import app.binding.RentTimeBinding
import app.datetime2.DurationFormatter
import javax.inject.Provider
import javax.inject.Inject
import app.ui.mvvm.BaseBottomSheetDialog
import app.rent.viewstate.RentTimeViewState
import app.rent.viewstate.ToggleState
import app.core3.ResourceProvider
import app.ui.util.setInvisible
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible

class RentTimeFragment : BaseBottomSheetDialog<RentTimeViewState>() {

    @Inject
    lateinit var viewModelProvider: Provider<RentTimeViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var viewBinding: RentTimeBinding

    /**
     * The delegate reads viewModelProvider, so the first access must come after injection in
     * onCreate.
     */
    override val viewModel: RentTimeViewModel by viewModelFromProvider {
        viewModelProvider
    }

    /**
     * The icon, button and container share the addButtonState flag so the whole add control looks
     * disabled together.
     */
    private fun setBottomButtonsEnabled(toggleState: ToggleState) {
        viewBinding.addImage.isEnabled = toggleState.enabled
        viewBinding.addButton.isEnabled = toggleState.enabled
        viewBinding.addButtonContainer.isEnabled = toggleState.enabled
    }

    /**
     * Same as the add control, but driven by removeButtonState.
     */
    private fun setNavigationButtonsEnabled(toggleState: ToggleState) {
        viewBinding.removeImage.isEnabled = toggleState.enabled
        viewBinding.removeButton.isEnabled = toggleState.enabled
        viewBinding.removeButtonContainer.isEnabled = toggleState.enabled
    }

    /**
     * Takes a View so it can be passed as a click listener by function reference.
     */
    private fun onCounterUpClick(view: View) {
        viewModel.increaseRentTime()
    }

    private fun onCounterDownClick(view: View) {
        viewModel.decreaseRentTime()
    }

    private fun onBackClick() {
        viewModel.close()
    }

    private fun onActionClick() {
        viewModel.onConfirmClick()
    }

    /**
     * While loaderState is enabled the subtitle is hidden, the progress is shown and the action
     * button shows loading. The count is rentTimeMinutes formatted compactly by DurationFormatter.
     */
    override fun render(viewState: RentTimeViewState) {
        setBottomButtonsEnabled(viewState.addButtonState)
        setNavigationButtonsEnabled(viewState.removeButtonState)
        viewBinding.count.text = DurationFormatter.formatDurationCompact(viewState.rentTimeMinutes, resourceUtils)
        viewBinding.counterDescription.text = viewState.subtitle
        viewBinding.counterDescription.setInvisible(viewState.loaderState.enabled)
        viewBinding.progress.setVisible(viewState.loaderState.enabled)

        viewBinding.actionButton.setEnabledStyle(viewState.actionButtonState.enabled)
        viewBinding.actionButton.setTitle(viewState.actionButtonState.title)
        viewBinding.actionButton.setLoading(viewState.loaderState.enabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity() as MainActivity
        activity.mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding is created here so that onViewCreated and render can use it.
        viewBinding = RentTimeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The counter buttons use plain listeners, so every tap reaches the view model; back and
        // confirm go through setOnSingleClick instead.
        viewBinding.addButton.setOnClickListener(::onCounterUpClick)
        viewBinding.removeButton.setOnClickListener(::onCounterDownClick)

        viewBinding.backButton.setOnSingleClick { onBackClick() }
        viewBinding.actionButton.setOnSingleClick { onActionClick() }
    }

    companion object {

        /**
         * Takes no arguments; the initial rent time comes from the view model.
         */
        fun create(): RentTimeFragment = RentTimeFragment()
    }
}
