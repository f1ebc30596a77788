/*
 * Shows a bottom sheet where the user picks a tip and confirms it. onAttach injects the factory,
 * and the view model is built from it with this fragment's arguments. onViewCreated routes card
 * selection and confirm clicks to the view model and makes this fragment the listener of attached
 * info dialogs. State renders update the button every time but rebuild the card list only on
 * request. Events either post the chosen result under "tips_screen" or show a retry/skip error
 * dialog. Choosing skip calls skipTips on the view model.
 */
package feature.rating.comment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels

import app.core.mvp.DialogTheme
import utils.DialogUtils
import app.core3.withArguments
import app.core.ui.BaseMvvmBottomSheet
import app.core.ui.ViewEvent
import app.core.ui.toSavedStateViewModelFactory
import app.core.view.setOnSingleClick
import app.di3.getFragmentProviders as findComponentDependencies
import app.rating.di2.TipsScreen
import app.rating.di2.TipsState
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import app.ui.selectioncard.SelectionCardItemModel
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsEvent
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import component.di.ComponentFactoryHolder
import component.di.TipsScreenDependencies
import core.resources.R as CoreR
import dialog.InfoDialogFragment
import app.databinding.LinearLayoutBinding as TipsBinding
import javax.inject.Inject

/**
 * Экран "Выбор чаевых".
 */
class TipsFragment : BaseMvvmBottomSheet<TipsState>(), InfoDialogFragment.Listener {

    @Inject()
    lateinit var viewModelFactory: TipsScreen

    /**
     * The error dialog currently shown, kept so that a new message first dismisses the old one. It
     * is cleared when any dialog reports dismissal.
     */
    private var errorDialog: InfoDialogFragment? = null
    private lateinit var viewBinding: TipsBinding

    override val viewModel: TipsViewModel by viewModels<TipsViewModel> {
        viewModelFactory.toSavedStateViewModelFactory(this, arguments)
    }


    /**
     * Only the two TipsEvent cases are handled here, and every other event falls through to the
     * base class.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is TipsEvent.CloseWithResult -> sendResult(event.result)
            is TipsEvent.ShowMessage -> showErrorDialog(event.title, event.subtitle)
            else -> super.handleEvent(event)
        }
    }

    override fun render(viewState: TipsState) {
        // The cards are reset only when updateTipSelectionList is true, so renders with the flag
        // false leave the current cards untouched.
        updateTipList(viewState.updateTipSelectionList, viewState.tipSelectionList)
        // Button state and type are applied on every render, whatever the list flag is.
        bindBottomButton(viewState.bottomButtonState, viewState.bottomButtonType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentFactoryHolder.createComponentFactory()
            .createComponent(findComponentDependencies()[TipsScreenDependencies::class.java] as TipsScreenDependencies)
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = TipsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewBinding) {
            // A selection change and a confirm click both go straight to the view model, which
            // answers with new state or events rather than the fragment acting itself.
            selectionCards.onCheckedChangeListener = viewModel::onTipSelected
            confirmButton.setOnSingleClick(viewModel::onBottomButtonClick)
        }
        // The listener is set whenever a dialog attaches, not only when it is shown from
        // showErrorDialog.
        registerChildFragmentListener()
        view.setInsetsListener { v, insets ->
            applyBottomInset(v, insets)
        }
    }

    private fun applyBottomInset(view: View, insets: WindowInsetsCompat) {
        val imeBottom = insets.getImeInsets().bottom
        view.updatePadding(bottom = imeBottom)
    }

    private fun sendResult(result: TipsResult) {
        // The bundle is delivered to whatever listener is registered for "tips_screen" on the
        // parent fragment manager.
        setFragmentResult("tips_screen", result.toBundle())
    }

    private fun bindBottomButton(
        buttonState: ButtonComponent.ButtonState,
        buttonType: ButtonComponent.ButtonType
    ) {
        with(viewBinding.confirmButton) {
            setState(buttonState)
            setType(buttonType)
        }
    }

    private fun updateTipList(updateList: Boolean, tipSelectionList: List<SelectionCardItemModel>) {
        if (updateList) {
            viewBinding.selectionCards.setItems(tipSelectionList)
        }
    }

    // Attached info dialogs report their button clicks to this screen.
    private fun registerChildFragmentListener() {
        childFragmentManager.addFragmentOnAttachListener { _, childFragment ->
            if (childFragment is InfoDialogFragment) {
                childFragment.setListener(this)
            }
        }
    }

    private fun showErrorDialog(title: String, subtitle: String) {
        // The previous dialog is dismissed before the activity check, so no dialog stays on screen
        // when the check fails.
        DialogUtils.dismissFragmentDialog(errorDialog)
        val context = activity
        // Without an activity the button texts can't be resolved, so the case is reported to
        // Crashlytics and no dialog is shown.
        if (context == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // Positive means retry and negative means skip. A back press cancels the dialog, but a tap
        // outside does not.
        errorDialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(subtitle)
            .setPositiveButtonText(context.getString(CoreR.string.retry))
            .setNegativeButtonText(context.getString(CoreR.string.skip_action))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(DialogTheme.SERVICE_RATING_DIALOG_STYLE)
            .build()
        // This tag is what onNegativeClick compares against to recognise the error dialog.
        errorDialog?.showSafely(
            childFragmentManager,
            "tag_pay_tips_error_dialog"
        )
    }

    /**
     * Retry is left to the base listener's handling, with nothing done here.
     */
    override fun onPositiveClick(dialogTag: String?) = super.onPositiveClick(dialogTag)

    override fun onNegativeClick(dialogTag: String?) {
        // Only the error dialog's skip button skips tips, and clicks from dialogs with other tags
        // are ignored.
        if (dialogTag == "tag_pay_tips_error_dialog") {
            viewModel.skipTips()
        }
    }

    override fun onNeutralClick(dialogTag: String?) = super.onNeutralClick(dialogTag)

    /**
     * The reference is dropped for any dialog tag, so the next showErrorDialog starts with no
     * dialog held.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        errorDialog = null
    }

    override fun onTextInput(tag: String?, text: String) = super.onTextInput(tag, text)

    override fun onDialogCancelled(dialogTag: String?) = super.onDialogCancelled(dialogTag)

    companion object {
        fun newInstance(tipsArgs: TipsArgs): TipsFragment {
            return TipsFragment().withArguments {
                // The args are stored in the arguments bundle that the viewModels block passes to
                // the factory.
                putParcelable("tips_view_model_args_arg_key", tipsArgs)
            }
        }
    }
}
