/*
 * Shows a rating bottom sheet whose list, button and height follow RatingViewModel state, and
 * sends list and button input back to that view model. Dependencies are injected in onAttach,
 * before the lazily created view model is first used, because its factory reads the injected
 * viewModelFactory. onViewCreated binds the views, sets up the dialog behavior and computes the
 * target height; render then grows the sheet to that height when the state asks for expansion.
 * Cancelling or hiding the sheet resets the rating, and ShowResultEvent reaches the caller as a
 * fragment result under "rating_screen".
 */
package rating.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.core3.DisplayUtils
import utils.withArgs
import dependencies.findComponentDependencies
import app.gate.SignalGate
import app.resids.DimenIds
import app.selrolia.di.RatingComponentFactory
import app.support.TipsAndRatingScreenDependencies
import app.ui.mvvm.BaseBottomSheetFragment
import app.ui.mvvm.ScreenAction
import app.core.ui.toSavedStateViewModelFactory
import app.ui.util.showShortToast
import com.zennomex.core.util.NullViewException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import feature.rating.RatingState
import rating.RatingViewModelFactory
import rating.ShowResultEvent
import rating.ShowToastEvent
import adapter.RatingAdapter
import ids.LayoutIds
import ids.ViewIds
import javax.inject.Inject

class RatingBottomSheetFragment : BaseBottomSheetFragment<RatingState>() {

    /**
     * Created on first access; the factory uses viewModelFactory, so this must not be touched
     * before onAttach has injected it.
     */
    override val viewModel: RatingViewModel by viewModels { createViewModelFactory(this) }

    @Inject
    lateinit var viewModelFactory: RatingViewModelFactory
    @Inject
    lateinit var tagsHintAnimationTriggerEventBus: SignalGate

    private lateinit var headerView: View
    private lateinit var ratingRecyclerView: RecyclerView
    private lateinit var nextButton: ButtonComponent
    /**
     * Stays 0 until computeMaxHeight runs in onViewCreated.
     */
    private var maxHeight: Int = 0
    /**
     * Kept so animateToMaxHeight does not start a second animation while one runs, and so
     * onDestroyView can cancel it.
     */
    private var heightAnimator: ValueAnimator? = null

    private lateinit var adapter: RatingAdapter

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Cancelling the dialog, whether by touching outside or otherwise, discards the current
        // selection in the view model.
        viewModel.onRatingReset()
    }

    override fun render(viewState: RatingState) {
        // render can run many times with the flag still set; animateToMaxHeight ignores calls once
        // the height is reached or while an animation is running.
        if (viewState.isBottomSheetExpanded) {
            animateToMaxHeight()
        }

        // adapter is only assigned in bindViews when a context exists, so render depends on that
        // having happened.
        adapter.setItems(viewState.data.items)
        nextButton.type = viewState.estimateButtonState.type
        nextButton.setState(viewState.estimateButtonState.state)
        nextButton.setTitle(viewState.estimateButtonState.title)
    }

    override fun handleEvent(event: ScreenAction) {
        when (event) {
            is ShowToastEvent -> showToast(event.text)
            is ShowResultEvent -> setFragmentResult(
                "rating_screen",
                event.result.bundle
            )
            else -> super.handleEvent(event)
        }
    }

    private fun animateToMaxHeight() {
        val view = view
        // For example, with a current height of 800 and a maxHeight of 1900, this animates from
        // 800 to 1900 px over 500 ms.
        view?.takeIf { it.height != maxHeight && heightAnimator?.isRunning != true }?.let {
            heightAnimator = ValueAnimator.ofInt(it.height, maxHeight).apply {
                duration = 500L
                addUpdateListener { animator -> applyAnimatedHeight(it, this@RatingBottomSheetFragment, animator) }
            }.also { animator -> animator.start() }
        }
    }

    private fun applyAnimatedHeight(
        view: View,
        fragment: RatingBottomSheetFragment,
        valueAnimator: ValueAnimator
    ) {
        view.layoutParams.apply {
            // Each frame writes the same value to the view height and to the behavior's peek
            // height, so the two stay equal while the sheet grows.
            height = valueAnimator.animatedValue as Int
            (fragment.dialog as? BottomSheetDialog)?.behavior?.peekHeight = height
            // Reassigning layoutParams makes the view request a new layout, so the changed height
            // is applied.
            view.layoutParams = this
        }
    }

    private fun computeMaxHeight() {
        context?.let {
            // For example, a screen height of 2000 px and a top margin of 100 px give a maxHeight
            // of 1900 px.
            maxHeight = DisplayUtils.getScreenHeight(it) - resources.getDimensionPixelSize(DimenIds.topMargin)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        RatingComponentFactory.factory.provide {
            findComponentDependencies<TipsAndRatingScreenDependencies>()
        }.inject(fragment = this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.ratingBottomSheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        setupBottomSheet()
        computeMaxHeight()
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away so the update listener no longer writes into the old
        // view's layout params.
        heightAnimator?.cancel()
        heightAnimator = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Signals hint readiness 300 ms after start; if the view is missing, a NullViewException
        // is recorded to Crashlytics instead.
        view?.postDelayed({
            viewModel.onHintReady()
        }, 300L) ?: FirebaseCrashlytics.getInstance().recordException(NullViewException(fragment = this))
    }

    private fun setupBottomSheet() {
        // Throws ClassCastException if the dialog is not a BottomSheetDialog.
        val dialog = dialog as BottomSheetDialog

        dialog.setOnKeyListener { di, i, keyEvent ->
            isBackKey(di, i, keyEvent)
        }

        dialog.behavior.apply {
            // With collapsing skipped, dragging the sheet down hides it, which reaches the
            // STATE_HIDDEN branch below and resets the rating.
            isSkipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Hint readiness can be signalled both here and by the delayed post in
                        // onStart.
                        BottomSheetBehavior.STATE_EXPANDED -> viewModel.onHintReady()
                        BottomSheetBehavior.STATE_HIDDEN -> viewModel.onRatingReset()
                    }
                }
            })
        }
    }

    // Consumes the back key release so the dialog is not closed by it.
    private fun isBackKey(di: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean =
        i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP

    private fun bindViews(view: View) {
        headerView = view.findViewById(ViewIds.header)
        ratingRecyclerView = view.findViewById(ViewIds.ratingList)
        nextButton = view.findViewById(ViewIds.nextButton)

        nextButton.setOnClickListener {
            onNextClicked(view = it)
        }

        // The adapter's callbacks go straight to view model methods, so taps and rating changes in
        // the list update state without passing through this fragment.
        context?.let {
            adapter = RatingAdapter(
                context = it,
                onCommentReasonClicked = viewModel::onSomethingElseItemClick,
                onRatingChangeListener = viewModel::selectRating,
                onRatingOptionClickListener = viewModel::onCheckedRatingReasonClick,
                hintEventBus = tagsHintAnimationTriggerEventBus
            )

            ratingRecyclerView.layoutManager = LinearLayoutManager(it)
            ratingRecyclerView.adapter = adapter
        }

        // The bottom padding tracks the IME inset so the list and button stay above the keyboard.
        view.doOnApplyWindowInsets(insetsApplier = ::applyWindowInsets)
    }

    private fun showToast(text: String) {
        context?.let { context -> context.showShortToast(text) }
    }

    private fun onNextClicked(view: View) {
        // The reasons the adapter reports as selected at the moment of the tap are passed to
        // submit.
        viewModel.submit(adapter.selectedReasons)
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
        view.updatePadding(bottom = insets.getIme().bottom)
    }

    private fun createViewModelFactory(fragment: RatingBottomSheetFragment): ViewModelProvider.Factory {
        // The fragment's arguments, including the RatingArgs stored by newInstance, are handed to
        // the saved-state factory along with the fragment.
        return fragment.viewModelFactory.toSavedStateViewModelFactory(fragment, fragment.arguments)
    }

    companion object {

        /**
         * Callers create the sheet through this method so the RatingArgs travel in the arguments
         * under "rating_args_key".
         */
        fun newInstance(ratingArgs: RatingArgs): BottomSheetDialogFragment = RatingBottomSheetFragment().withArgs {
            putParcelable("rating_args_key", ratingArgs)
        }
    }
}
