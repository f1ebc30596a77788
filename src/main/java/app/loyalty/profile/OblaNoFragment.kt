/*
 * Shows loyalty levels in a bottom-sheet dialog: a ViewPager2 holds one page per level, and a row
 * of level views above it acts as tappable pagination. onCreate injects the view-model provider,
 * and onViewCreated binds views, sets up the pager and then calls load; render applies the Loaded
 * or Empty state. While pages move, the two level views next to the swipe fade into each other.
 * Each selection reports the move to the view model and resizes the pager to the chosen page's
 * height. The tap handler and the page callback share pageChangeState and pendingPosition, which
 * is how a selection is known to be a tap or a swipe.
 */
package app.loyalty.profile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core3.DisplayUtils
import app.di5.getFragmentDependencies
import app.loyalty.profilepages.LoyaltyProfilePagerAdapter
import oblano.LoyaltyProfilePageState
import app.loyalty.ui.LoyaltyLevelView
import app.resids.DimenIds
import app.ui.mvvm.BaseBottomSheetFragment
import app.ui.util.hideShimmerAndHide
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import app.ui.util.showShimmerAndShow
import app.values.LayoutIds
import app.values.ResIds
import com.zennomex.core.util.NullContextException
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import feature.DialogCallback
import javax.inject.Inject
import javax.inject.Provider
import ui.dialog.BottomSheetDialog as AppBottomSheetDialog
import view.outline.RoundedCornerHelper

/**
 * Экран с профилем пользователя внутри программы лояльности
 */
class LoyaltyProfileFragment : BaseBottomSheetFragment<LoyaltyProfilePageState>() {

    /**
     * Filled by inject in onCreate, which runs before the viewModel delegate is first read, so the
     * factory below can call get().
     */
    @Inject lateinit var viewModelProvider: Provider<LoyaltyProgramProfileBsViewModel>

    private lateinit var newProfileViewPager: ViewPager2
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var pageAdapter: LoyaltyProfilePagerAdapter
    private lateinit var paginationContainer: LinearLayout
    private lateinit var partialPaymentBlock: PartialPaymentBlockViewImpl
    private var paginationHost: ViewGroup? = null
    private lateinit var loadingShimmer: ShimmerFrameLayout

    // 1 while pages are swiped, 0 after a level in the pagination was tapped
    private var pageChangeState = 1
    /**
     * Index of the last selected page, or -1 before the first selection. It serves as the "from"
     * index for onItemMove and names the level view whose background is cleared.
     */
    private var pendingPosition = -1


    /**
     * Returns whatever the provider yields and ignores modelClass, so it only serves the viewModel
     * delegate below.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModelProvider.get() as T
        }
    }

    override val viewModel: LoyaltyProgramProfileBsViewModel by viewModels { viewModelFactory }

    private fun bindViews(view: View) {
        with(view) {
            paginationContainer = findViewById(ResIds.paginationContainer)
            newProfileViewPager = findViewById(ResIds.newProfileViewPager)
            rootLayout = findViewById(ResIds.rootLayout)
            partialPaymentBlock = findViewById(ResIds.partialPaymentBlock)
            loadingShimmer = findViewById(ResIds.loadingShimmer)
        }
    }


    /**
     * Width is fixed to the view's current width and height is unbounded, so the result is the
     * content's natural height. It only means something once the view has been laid out with a
     * real width.
     */
    private fun measureHeight(view: View): Int {
        val wMS = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
        val hMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(wMS, hMS)
        return view.measuredHeight
    }


    private fun setupViewPager() {
        pageAdapter = LoyaltyProfilePagerAdapter(this)
        // ViewPager2's first child is its internal RecyclerView. Overscroll glow and nested
        // scrolling are turned off on it directly.
        val recyclerVIew = (newProfileViewPager.getChildAt(0) as RecyclerView)
        newProfileViewPager.adapter = pageAdapter
        recyclerVIew.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerVIew.isNestedScrollingEnabled = false

        newProfileViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // position is the page on the left and positionOffset runs from 0 to 1. At offset 0.8
            // from page 1, level 1 gets alpha 0.2 and level 2 gets 0.8. Indexes with no
            // LoyaltyLevelView yield null and are skipped.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                val currentPageImage =
                    paginationContainer.getChildAt(position) as? LoyaltyLevelView
                val nextPageImage =
                    paginationContainer.getChildAt(position + 1) as? LoyaltyLevelView



                currentPageImage?.setLevelBackgroundAlpha(1 - positionOffset)


                nextPageImage?.setLevelBackgroundAlpha(positionOffset)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)


                // On the first selection pendingPosition is -1, so nothing is reported. Later
                // selections pass true for a swipe and false for a tap, plus the old and new
                // index.
                if (pendingPosition != -1)
                    viewModel.onItemMove(
                        pageChangeState == 1,
                        pendingPosition,
                        position
                    )

                // Only one selection counts as a tap. Later selections are swipes again until the
                // next level click.
                if (pageChangeState == 0)
                    pageChangeState = 1

                // With pendingPosition at -1, getChildAt returns null and no background is
                // cleared.
                val previousLevelView =
                    paginationContainer.getChildAt(pendingPosition) as? LoyaltyLevelView

                previousLevelView?.setLevelBackgroundAlpha(0f)
                pendingPosition = position

                adjustPagerHeight(recyclerVIew, position)


            }
        })
    }


    private fun bindPages(data: List<LoyaltyProgramProfilePageData>) {
        // Keeps every page attached, so any page can be measured and shown without being
        // recreated. The limit has to be at least 1, so an empty list still gives 1.
        newProfileViewPager.offscreenPageLimit = data.size.coerceAtLeast(1)
        pageAdapter.updatePages(data)
    }

    private fun updatePagination(paginationItems: List<PaginationItem>) {
        // Rebuilds the level views only when the count changes. If the count stays the same, the
        // existing views get the new image, state and progress.
        if (paginationContainer.childCount != paginationItems.size) {
            paginationContainer.removeAllViews()
            for (i in paginationItems.indices) {
                // If the fragment has no context, the whole update returns at that point, and
                // views added so far stay in the container.
                paginationContainer.addView(
                    LoyaltyLevelView(
                        context ?: return,
                    ).apply {
                        id = View.generateViewId()
                        setLevelImageUrl(paginationItems[i].levelImageUrl)
                        setLevelState(paginationItems[i].levelState)
                        setProgress(paginationItems[i].progress)

                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                1f
                            )

                        setPadding(levelPaddingPx, 0, levelPaddingPx, 0)

                        setOnSingleClick {
                            // Each listener captures its own index i, so a tap selects the page at
                            // the same position as the level view.
                            onLevelClick(i)
                        }
                    })
            }
        } else {
            for (i in paginationItems.indices) {
                (paginationContainer.getChildAt(i) as? LoyaltyLevelView)?.apply {
                    setLevelImageUrl(paginationItems[i].levelImageUrl)
                    setLevelState(paginationItems[i].levelState)
                    setProgress(paginationItems[i].progress)
                }
            }
        }
    }

    /**
     * The flag is set only when the page changes. setCurrentItem on the current page fires no
     * onPageSelected, so a set flag would wrongly mark the next swipe as a tap.
     */
    private fun onLevelClick(i: Int) {
        if (i != newProfileViewPager.currentItem) pageChangeState = 0
        newProfileViewPager.setCurrentItem(i)
    }


    private fun adjustPagerHeight(
        recyclerView: RecyclerView,
        pagePosition: Int
    ) {
        // If the page's view doesn't exist yet, one pre-draw pass is awaited and the call retried.
        // The listener removes itself first so each retry runs once, and returning true lets that
        // frame draw.
        val view = recyclerView.layoutManager?.findViewByPosition(pagePosition)
            ?: return recyclerView.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                        adjustPagerHeight(recyclerView, pagePosition)
                        return true
                    }
                })

        // Page height plus a fixed extra: a page measuring 600px with a 48px extra gives the pager
        // 648px.
        val newFragmentHeight = measureHeight(view) + resources.getDimension(DimenIds.pagerExtraHeight).toInt()

        newProfileViewPager.updateLayoutParams<ViewGroup.LayoutParams> {
            height = newFragmentHeight
        }

    }


    override fun render(viewState: LoyaltyProfilePageState) {
        when (viewState) {
            is LoyaltyProfilePageState.Loaded -> {
                // Pagination is rebuilt before pages are bound. The jump to userCurrentPosition
                // comes after binding so the item exists, and -1 leaves the current page. This
                // jump never touches pageChangeState, so onItemMove reports it with the swipe
                // flag.
                updatePagination(viewState.paginationItems)
                bindPages(viewState.pageData)
                paginationContainer.setVisible(viewState.paginationItems.isNotEmpty())
                newProfileViewPager.setVisible(true)
                if (viewState.userCurrentPosition != -1)
                    newProfileViewPager.setCurrentItem(viewState.userCurrentPosition, false)
                loadingShimmer.hideShimmerAndHide()
            }
            is LoyaltyProfilePageState.Empty -> {
                paginationHost?.setVisible(false)
                paginationContainer.setVisible(false)
                newProfileViewPager.setVisible(false)
                loadingShimmer.showShimmerAndShow()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies come from getFragmentDependencies and are cast to
        // LoyaltyProgramDependencies. This must happen before viewModel is accessed.
        DaggerLoyaltyProgramComponent.factory()
            .create(getFragmentDependencies(this).get(LoyaltyProgramDependencies::class.java) as LoyaltyProgramDependencies)
            .inject(this)
    }

    /**
     * With no activity, a NullContextException goes to Crashlytics and the default dialog is used.
     * Otherwise the app's bottom sheet opens cancelable and expanded, and a close request
     * dismisses it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return super.onCreateDialog(savedInstanceState)
        }
        return AppBottomSheetDialog.Builder().setCancelable(true).setExpanded(true).build(activity)
            .apply {
                setDialogCallback(object : DialogCallback {
                    override fun onCloseRequested() {
                        dismiss()
                    }

                })
            }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(LayoutIds.oblaNoBottomSheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rounds the corners of the root view's outline using the cornerRadius dimension.
        RoundedCornerHelper.instance.applyOutlineRadiusRes(view, DimenIds.cornerRadius)
        bindViews(view)
        setupViewPager()
        // Called last because render reads pageAdapter and the bound views, which are lateinit and
        // set only by the two calls above.
        viewModel.load()
    }


    companion object {

        /**
         * Computed once for the class and applied to both left and right sides of every level
         * view.
         */
        private val levelPaddingPx = DisplayUtils.dpToPx(4f)

        fun newInstance(): LoyaltyProfileFragment {
            return LoyaltyProfileFragment()
        }
    }
}
