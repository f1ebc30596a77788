/*
 * Shows a bottom sheet of tip selection cards with one bottom button, both driven by
 * TipsViewModel. Card check changes and button clicks go to the view model. render redraws the
 * card list only when the state's updateTipSelectionList flag is true, and always sets the
 * button's state and type. Effects either send a TipsResult to the parent through the fragment
 * result API or show an error dialog in the child fragment manager. An attach listener makes this
 * fragment the listener of that dialog, so its negative button asks the view model to close.
 */
package rating.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.core3.ExternalLinkOpener
import app.core3.withArgs
import app.databinding.LinearLayoutBinding
import app.di5.findComponentDependencies
import app.rating.tips2.TipsState
import app.rating.tips2.TipsViewModelFactory
import app.res.ResourceIdsExtra
import app.resids.StyleIds
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import app.selrolia.di.tips.DaggerTipsComponent
import app.ui.mvvm.BaseBottomSheetFragment
import app.ui.mvvm.ScreenAction
import app.core.ui.toSavedStateViewModelFactory
import app.ui.util.setOnSingleClick
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsEffect
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import dialog.InfoDialogFragment

internal class TipsFragment : BaseBottomSheetFragment<TipsState>(),
    InfoDialogFragment.Listener {

    /**
     * Holds the error dialog last shown so that a new error can dismiss it first;
     * onDialogDismissed clears it.
     */
    private var errorDialog: InfoDialogFragment? = null

    /**
     * Injected in onAttach, before the lazy viewModel delegate first reads it.
     */
    @Inject
    lateinit var viewModelFactory: TipsViewModelFactory

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: LinearLayoutBinding

    override val viewModel: TipsViewModel by viewModels {
        viewModelFactory.toSavedStateViewModelFactory(this, arguments)
    }

    override fun render(viewState: TipsState) {
        updateTipList(viewState.updateTipSelectionList, viewState.tipSelectionList)
        updateBottomButton(viewState.bottomButtonState, viewState.bottomButtonType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.apply {
            // Every change is forwarded with its card, unchecks (checked false) included, so the
            // view model decides the resulting selection.
            selectionCards.setOnCheckedChangeListener { selectionCard, checked ->
                viewModel.onTipSelected(selectionCard, checked)
            }
            bottomButton.setOnSingleClick {
                viewModel.onBottomButtonClick()
            }
        }

        // Must be registered before showErrorDialog adds a dialog; a dialog attached without it
        // gets no listener, and its negative click would not reach onNegativeClick.
        observeChildFragments()
        view.doOnApplyWindowInsets { v, insets -> applyBottomInset(v, insets) }
    }

    /**
     * Only the bottom padding is overwritten with the IME inset, replacing any bottom padding from
     * the layout.
     */
    private fun applyBottomInset(v: View, insets: WindowInsetsCompat) {
        val imeInset = insets.getIme().bottom
        v.updatePadding(
            bottom = imeInset
        )
    }

    private fun updateBottomButton(
        bottomButtonState: ButtonComponent.ButtonState,
        bottomButtonType: ButtonComponent.ButtonType
    ) {
        viewBinding.bottomButton.apply {
            state = bottomButtonState
            type = bottomButtonType
        }
    }

    /**
     * A parent listening for the "tips_screen" request key receives the bundle from
     * result.toBundle().
     */
    private fun sendTipsResult(result: TipsResult) {
        setFragmentResult(TIPS_SCREEN_REQUEST_KEY, result.toBundle())
    }

    private fun updateTipList(
        updateTipSelectionList: Boolean,
        tipSelectionList: List<SelectionCardItem>
    ) {
        // When the flag is false the cards keep their current items and checked state.
        if (updateTipSelectionList) {
            viewBinding.selectionCards.setItems(tipSelectionList)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection here comes before any viewModel access, which needs viewModelFactory.
        DaggerTipsComponent.factory()
            .create(findComponentDependencies())
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LinearLayoutBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * Only the pay-tips error dialog's negative button closes the screen; negative clicks on
     * dialogs with other tags are ignored.
     */
    override fun onNegativeClick(dialogTag: String?) {
        when (dialogTag) {
            PAY_TIPS_ERROR_DIALOG_TAG -> viewModel.onCloseClick()
            else -> Unit
        }
    }

    /**
     * Effects this fragment does not handle fall through to the base class.
     */
    override fun handleEvent(event: ScreenAction) = when (event) {
        is TipsEffect.CloseWithResult -> sendTipsResult(event.result)
        is TipsEffect.ShowError ->
            showErrorDialog(event.title, event.subtitle)
        else -> super.handleEvent(event)
    }

    /**
     * Clears the reference whatever the tag, so the next showErrorDialog has nothing left to
     * dismiss.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        errorDialog = null
    }

    // Attaches this fragment as listener to info dialogs shown in the child fragment manager
    private fun observeChildFragments() {
        childFragmentManager.addFragmentOnAttachListener { _, childFragment ->
            if (childFragment is InfoDialogFragment) {
                childFragment.listener = this
            }
        }
    }

    private fun showErrorDialog(title: String, subtitle: String) {
        // The previous dialog, possibly null, is passed on for dismissal before a new one is
        // built.
        ExternalLinkOpener.dismissDialog(errorDialog)

        val fragmentActivity = activity
        // Without an attached activity the button texts cannot be loaded, so the missing context
        // is recorded to Crashlytics and no dialog is shown.
        if (fragmentActivity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        val approvedButtonText = fragmentActivity.getString(ResourceIdsExtra.dialogPositiveButton)
        val cancelButtonText = fragmentActivity.getString(ResourceIdsExtra.dialogNegativeButton)
        // The dialog can be cancelled with the back button but not by touching outside it.
        val dialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(subtitle)
            .setPositiveButtonText(approvedButtonText)
            .setNegativeButtonText(cancelButtonText)
            .setCancelable(true)
            .setCancelOnTouchOutside(false)
            .setStyle(StyleIds.secondaryStyle)
            .build() as InfoDialogFragment?
        errorDialog = dialog
        // Shown with the tag that onNegativeClick matches; the attach listener sets this
        // fragment as its listener.
        dialog?.show(childFragmentManager, PAY_TIPS_ERROR_DIALOG_TAG)
    }

    companion object {
        /**
         * The receiving parent must register for this exact request key to get the tips result.
         */
        private const val TIPS_SCREEN_REQUEST_KEY = "tips_screen"
        private const val PAY_TIPS_ERROR_DIALOG_TAG = "tag_pay_tips_error_dialog"

        /**
         * The view model receives these arguments through the saved-state factory in the viewModel
         * delegate.
         */
        fun newInstance(tipsArgs: TipsArgs): TipsFragment {
            return TipsFragment().withArgs {
                putParcelable("tips_view_model_args_arg_key", tipsArgs)
            }
        }
    }
}
