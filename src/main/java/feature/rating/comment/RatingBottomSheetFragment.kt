/*
 * Shows a rating screen as a bottom sheet dialog whose list and button are driven by
 * RatingViewModel states. Dependencies are injected on attach, the view model is built from the
 * fragment arguments, and the list adapter's callbacks are wired straight to view model methods.
 * Render states update the list and button, while one-off events become toasts or a fragment
 * result under the "rating_screen" key. When a state asks for an expanded sheet, the sheet height
 * is animated toward a target that computePeekHeight must have set in onViewCreated. Cancelling
 * the dialog is reported to the view model as a skip.
 */
package feature.rating.comment

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.DimensIds
import app.core.resources.ScreenUtils
import app.core.resources.withArgs
import app.core.ui.BaseMvvmBottomSheet
import app.core.ui.toSavedStateViewModelFactory
import app.core.view.showShortToastText
import app.di3.getFragmentProviders
import app.provider.SignalSource
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import rating.resources.IdRes
import rating.resources.LayoutRes
import com.zennomex.core.util.NullViewException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import rating.di.RatingComponentProvider
import rating.di.RatingDependencies
import rating.list2.RatingListAdapter
import rating.state.FragmentResultEvent
import rating.state.RatingState
import rating.state.RatingViewModelHolder
import rating.state.ShowToastEvent
import app.core.ui.ViewEvent

class RatingBottomSheetFragment : BaseMvvmBottomSheet<RatingState>() {

    /**
     * The factory is built lazily on first access and reads the injected viewModelFactory, so the
     * view model must not be touched before injection in onAttach.
     */
    override val viewModel by viewModels<RatingViewModel> { createViewModelFactory() }

    @Inject
    lateinit var viewModelFactory: RatingViewModelHolder

    @Inject
    lateinit var tagsHintAnimationTriggerEventBus: SignalSource

    private lateinit var emptyStateView: View
    private lateinit var ratingRecyclerView: RecyclerView
    private lateinit var nextButton: ButtonComponent

    /**
     * Target sheet height in pixels. It stays 0 until computePeekHeight runs, and also if there is
     * no context at that point.
     */
    private var expandedHeight = 0
    /**
     * Kept so that a new expansion can cancel an animation that is still running.
     */
    private var heightAnimator: ValueAnimator? = null
    private lateinit var adapter: RatingListAdapter

    companion object {

        fun newInstance(ratingArgs: RatingArgs): BottomSheetDialogFragment {
            // The arguments bundle is passed unchanged to the saved-state factory in
            // createViewModelFactory.
            return RatingBottomSheetFragment()
                .withArgs { putParcelable("rating_args_key", ratingArgs) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills both @Inject fields; bindViews later reads the signal source and the view model
        // factory through them.
        RatingComponentProvider.get { getFragmentProviders()[RatingDependencies::class.java] as RatingDependencies }
            .injectRatingBottomSheet(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutRes.ratingBottomSheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        configureBottomSheet()
        computePeekHeight()
    }

    override fun onStart() {
        super.onStart()
        val view = view
        if (view == null) {
            FirebaseCrashlytics.getInstance().recordException(NullViewException(this))
            return
        }
        // Signals readiness for the tag hint 300 ms after the view is visible. The STATE_EXPANDED
        // callback makes the same call, so the view model can receive it more than once.
        view.postDelayed({ viewModel.onTagsHintReady() }, 300)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for any cancel, including back, an outside tap or a swipe that hides the sheet.
        viewModel.onSkipClicked()
    }

    override fun render(viewState: RatingState) {
        // A repeated expanded state does not restart the animation, because animateSheetHeight
        // returns early once the height already matches the target.
        if (viewState.isBottomSheetExpanded) animateSheetHeight()
        // Relies on bindViews having created the adapter, which only happens when a context was
        // available.
        adapter.submitItems(viewState.data.items)
        nextButton.setType(viewState.estimateButtonState.type)
        nextButton.setState(viewState.estimateButtonState.state)
        nextButton.setTitle(viewState.estimateButtonState.text)
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is ShowToastEvent -> showToast(event.message)
            is FragmentResultEvent -> setFragmentResult("rating_screen", event.result.toBundle())
            else -> super.handleEvent(event)
        }
    }

    private fun bindViews(view: View) {
        emptyStateView = view.findViewById(IdRes.emptyState)
        ratingRecyclerView = view.findViewById(IdRes.ratingRecyclerView)
        nextButton = view.findViewById(IdRes.nextButton)

        nextButton.setOnClickListener {
            // The checked tags are read from the adapter at click time, not taken from the last
            // rendered state.
            viewModel.submitRating(adapter.checkedTags)
        }

        context?.let {
            adapter = RatingListAdapter(
                context = it,
                onRatingSomethingElseItemClickListener = viewModel::onCommentClicked,
                onRatingChangeListener = viewModel::setRating,
                onCheckedRatingReasonClickListener = viewModel::onCommentToggled,
                ratingTagsHintAnimationTriggerEventBus = tagsHintAnimationTriggerEventBus
            )
            ratingRecyclerView.layoutManager = LinearLayoutManager(it)
            ratingRecyclerView.adapter = adapter
        }

        // The bottom padding follows the keyboard inset so the list and button stay above it. The
        // other sides keep their current padding.
        view.setInsetsListener { host, insets ->
            host.setPadding(
                host.paddingLeft,
                host.paddingTop,
                host.paddingRight,
                insets.getImeInsets().bottom
            )
        }
    }

    private fun createViewModelFactory() = viewModelFactory.toSavedStateViewModelFactory(this, arguments)

    private fun configureBottomSheet() {
        val bottomSheetDialog = dialog as BottomSheetDialog
        // Because the listener returns true for a back key release, that release is consumed.
        bottomSheetDialog.setOnKeyListener(::isBackKeyUp)
        // The sheet goes from expanded straight to hidden, with no collapsed stop between.
        bottomSheetDialog.behavior.skipCollapsed = true
        bottomSheetDialog.behavior.state = STATE_EXPANDED

        bottomSheetDialog.behavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    STATE_EXPANDED -> viewModel.onTagsHintReady()
                    // Hiding by swipe cancels the dialog, so the skip is reported once in onCancel.
                    STATE_HIDDEN -> Unit
                }
            }
        })
    }

    // Consumes the back key release so the sheet is not dismissed by it
    private fun isBackKeyUp(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        return i == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
    }

    private fun animateSheetHeight() {
        val view = view ?: return
        if (view.height == expandedHeight) return

        heightAnimator?.cancel()
        // Starts from the current height, for example animating from 1200 to 1900 px over 500 ms.
        val sheetHeightAnimator = ValueAnimator.ofInt(view.height, expandedHeight)
        heightAnimator = sheetHeightAnimator
        sheetHeightAnimator.duration = 500
        sheetHeightAnimator.addUpdateListener {
            // Called on every frame with the current animated value.
            applyAnimatedHeight(view, this@RatingBottomSheetFragment, it)
        }
        sheetHeightAnimator.start()
    }

    private fun applyAnimatedHeight(
        view: View,
        fragment: RatingBottomSheetFragment,
        valueAnimator: ValueAnimator
    ) {
        val params = view.layoutParams
        val value = valueAnimator.animatedValue as Int
        params.height = value
        (fragment.dialog as? BottomSheetDialog)?.behavior?.peekHeight = value
        // Reassigning the layout params requests a new layout. Only mutating the height field
        // would not trigger one.
        view.layoutParams = params
    }

    private fun computePeekHeight() {
        val context = context ?: return
        // For example, a 2000 px screen with a 100 px top offset gives a 1900 px target.
        expandedHeight = ScreenUtils.getScreenHeight(context) - resources.getDimensionPixelSize(
            DimensIds.bottomSheetTopOffset
        )
    }

    private fun showToast(text: String) {
        // With no context, such as after detaching, the toast is dropped without any error.
        val context = context ?: return
        context.showShortToastText(text)
    }

}
