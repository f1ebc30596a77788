/*
 * Shows a bottom sheet where the user picks a porter option, backed by a PortersViewModel taken
 * from an injected Provider. newInstance stores an optional height in the arguments, and
 * onCreateDialog reads it to size and fully expand the sheet when it appears. onViewCreated wires
 * the list and both buttons to selectOption, close and confirm on the view model. render receives
 * each PortersViewState and redraws the list and the action button. Injection in onCreate must run
 * before anything reads viewModel.
 */
package feature.porters.di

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
import app.core3.withArgs
import app.theme2.DimensionUtils
import app.ui.mvvm.BaseBottomSheetDialog
import app.ui.util.setOnSingleClick
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem
import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import feature.porters.state.PortersViewState
import javax.inject.Inject
import javax.inject.Provider
import welsaza.PorterOptionAdapter

class PortersDialogFragment : BaseBottomSheetDialog<PortersViewState>() {

    @Inject
    lateinit var viewModelProvider: Provider<PortersViewModel>

    /**
     * The factory ignores modelClass and returns whatever the provider gives. Reading viewModel
     * before onCreate has injected viewModelProvider throws, because the property is lateinit.
     */
    override val viewModel: PortersViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {

                return (viewModelProvider.get() as T)
            }
        }
    }
    
    private lateinit var viewBinding: PortersBottomSheetBinding
    private var adapter: PorterOptionAdapter? = null

    /**
     * The host activity must be a MainActivity, otherwise the cast throws ClassCastException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Both a missing argument and null arguments give -1.
            val dialogHeight = arguments?.getInt(ARG_DIALOG_HEIGHT, -1) ?: -1
            // The sheet view is resized in the show listener, because that is when it is looked
            // up.
            setOnShowListener { di -> applyDialogHeight(dialogHeight, di) }
        }
    }

    private fun applyDialogHeight(dialogHeight: Int, di: DialogInterface) {
        val d = di as BottomSheetDialog
        val sheet = d.findViewById<View>(R.id.design_bottom_sheet)
        if (sheet != null) {
            sheet.layoutParams = sheet.layoutParams.apply {
                // The height is the larger of the argument and DIALOG_MAX_HEIGHT. With -1, or with
                // 300 against a constant of 1000, the result is 1000.
                height = maxOf(dialogHeight, DIALOG_MAX_HEIGHT)
            }
            BottomSheetBehavior.from(sheet).run {
                // Opens fully and skips the collapsed state, so dragging down goes straight to
                // hidden.
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }

    private fun onPorterSelected(item: PorterOptionItem) {
        viewModel.selectOption(item)
    }

    private fun onBackClicked() {
        viewModel.close()
    }

    private fun onActionClicked() {
        viewModel.confirm()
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
        // The adapter is created here, so render before this point leaves the list untouched.
        adapter = PorterOptionAdapter(
            onItemClicked = ::onPorterSelected
        )
        viewBinding.optionsList.adapter = adapter
        // обнуляем длительность анимации элементов списка
        viewBinding.optionsList.itemAnimator?.w(0L)
        viewBinding.backButton.setOnSingleClick { onBackClicked() }
        viewBinding.actionButton.setOnSingleClick { onActionClicked() }
    }

    /**
     * Options go to the adapter, and the button's enabled style, title and loading flag all come
     * from the same state.
     */
    override fun render(viewState: PortersViewState) {
        adapter?.updateItems(viewState.options)
        viewBinding.actionButton.run {
            setEnabledStyle(viewState.button.enabled)
            setTitle(viewState.button.title)
            setLoading(viewState.loading.isLoading)
        }
    }

    companion object {
        private val DIALOG_MAX_HEIGHT: Int = DimensionUtils.toPx(484f)

        fun newInstance(
            dialogHeight: Int?,
        ): PortersDialogFragment {
            return PortersDialogFragment().withArgs {
                putDialogHeight(dialogHeight)
            }
        }

        private fun Bundle.putDialogHeight(dialogHeight: Int?) {
            // A null height writes no key, so onCreateDialog falls back to -1.
            dialogHeight?.let { putInt(ARG_DIALOG_HEIGHT, it) }
        }
    }
}

/**
 * This key is private to the file and is shared by the argument writer and the reader in
 * onCreateDialog.
 */
private const val ARG_DIALOG_HEIGHT = "arg_porters_dialog_height"
