/*
 * Shows a bottom sheet dialog for choosing a porter option and confirming an order. Dependencies
 * are injected in onCreate from the host MainActivity's mainScreenComponent, and the view model is
 * built lazily from the injected provider. When the dialog is shown, the sheet is sized from an
 * optional height argument and opened fully expanded. User actions are forwarded to
 * PortersViewModel, and each PorterViewState passed to render updates the option list and the
 * action button.
 */
package porters

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding.PortersBottomSheetBinding
import app.core.resources.withArgs
import app.core.ui.BaseDialogBottomSheet
import app.core.view.setOnSingleClick
import app.welsaza.PorterOptionAdapter
import app.ui.theme.DisplayHelper
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem
import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import porters.state.PortersViewState as PorterViewState

class PortersBottomSheetFragment : BaseDialogBottomSheet<PorterViewState>() {

    // The view model instance comes from the injected provider
    override val viewModel: PortersViewModel
            by viewModels {
                // The factory ignores modelClass and returns whatever the provider yields, so the
                // unchecked cast holds only because this delegate always asks for
                // PortersViewModel. viewModelProvider must already be injected when viewModel is
                // first read.
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        viewModelProvider.get() as T
                }
            }

    /**
     * Filled in onCreate; reading viewModel before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelProvider: javax.inject.Provider<PortersViewModel>

    private lateinit var viewBinding: PortersBottomSheetBinding

    /**
     * Created in onViewCreated; while it is null, render skips the list update through the safe
     * call.
     */
    private var adapter: PorterOptionAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to -1 when there are no arguments or no height was stored, which
        // setupBottomSheet then raises to MAX_DIALOG_HEIGHT.
        val arg = arguments?.getInt(ARG_PORTERS_DIALOG_HEIGHT, -1) ?: -1
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing is done in the show listener, when the dialog's design_bottom_sheet view can be
        // looked up.
        dialog.setOnShowListener { setupBottomSheet(arg, it) }
        return dialog
    }

    private fun setupBottomSheet(height: Int, di: DialogInterface) {
        val bottomSheetDialog = di as BottomSheetDialog
        // If the dialog has no design_bottom_sheet view, the sheet keeps its default size and
        // behaviour.
        val bottomSheet = bottomSheetDialog.findViewById<View>(
            R.id.design_bottom_sheet
        ) ?: return

        bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
            // This sets a lower bound: with -1 or any value below MAX_DIALOG_HEIGHT the sheet gets
            // MAX_DIALOG_HEIGHT, while a larger value, for example 3000 px, is kept as 3000 px.
            this.height = height.coerceAtLeast(MAX_DIALOG_HEIGHT)
        }
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Opening expanded with skipCollapsed set means the sheet never rests in the collapsed
        // state when dragged down.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }

    companion object Factory {

        private const val ARG_PORTERS_DIALOG_HEIGHT =
            "arg_porters_dialog_height"
        /**
         * 484 dp converted to pixels once, when the companion object is initialised.
         */
        private val MAX_DIALOG_HEIGHT = DisplayHelper.dpToPx(484f)

        fun newInstance(dialogHeight: Int?): PortersBottomSheetFragment =
            PortersBottomSheetFragment()
                .withArgs {
                    putDialogHeight(
                        dialogHeight,
                        this
                    )
                }

        private fun putDialogHeight(dialogHeight: Int?, bundle: Bundle) {
            // A null height leaves the key out of the bundle, so onCreateDialog reads the -1
            // default.
            dialogHeight ?: return
            bundle.putInt(ARG_PORTERS_DIALOG_HEIGHT, dialogHeight)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity)
            .mainScreenComponent
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = PortersBottomSheetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PorterOptionAdapter(::onPorterSelected)
        viewBinding.optionsList.adapter = adapter
        // A zero change duration makes item changes from updateItems redraw without the change
        // cross-fade.
        viewBinding.optionsList.itemAnimator?.changeDuration = 0L

        viewBinding.backButton.setOnSingleClick { onBackClicked() }
        viewBinding.actionButton.setOnSingleClick { onActionClicked() }
    }

    private fun onPorterSelected(item: PorterOptionItem) {
        viewModel.selectOption(item)
    }

    private fun onBackClicked() {
        viewModel.closeScreen()
    }

    private fun onActionClicked() {
        viewModel.confirmOrder()
    }

    /**
     * Each state replaces the adapter items and sets the action button's style, title and loading
     * indicator; the button is touched through viewBinding, so this must not run before
     * onCreateView.
     */
    override fun render(viewState: PorterViewState) {
        adapter?.updateItems(viewState.optionsList)
        viewBinding.actionButton.setEnabledStyle(viewState.buttonState.style)
        viewBinding.actionButton.setTitle(viewState.buttonState.titleResId)
        viewBinding.actionButton.loading = viewState.loaderState.isVisible
    }
}
