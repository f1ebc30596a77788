/*
 * Shows the loyalty profile as a fullscreen bottom sheet that switches between a loading shimmer
 * and a pager of level pages, with a row of tab views above the pager. onCreate injects the view
 * model provider, and onViewCreated binds the views and sets up the pager before it calls
 * viewModel.initialize; render then draws each state it receives. Tapping a tab or swiping moves
 * the pager, and the page callback reports the move to the view model and resizes the pager to the
 * selected page. scrollState and selectedPosition are shared between the tab click handler and
 * that callback.
 */
package app.loyalty

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backpress.BackPressHandler
import app.core.ui.BaseMvvmBottomSheet
import com.zennomex.core.util.NullContextException
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di3.getFragmentProviders
import dialog.SheetDialog
import app.core.mvp.DimensIds
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.core.view.showShimmerView as startLoadingShimmer
import app.core.view.hideShimmerView as stopLoadingShimmer
import javax.inject.Inject
import app.loyalty.ui.LoyaltyLevelView as LevelProgressView
import loyalty.profile2.LoyaltyProfilePagerAdapter
import loyalty.profile.LoyaltyProgramProfileBsState
import res.IdRes
import res.LayoutRes
import app.core.resources.ScreenUtils
import ui.dimens.DimensLayoutHelper

class LoyaltyProgramProfileFragment : BaseMvvmBottomSheet<LoyaltyProgramProfileBsState>() {

    companion object{
        /**
         * Horizontal padding on each side of every tab, converted from 4dp to pixels once for the
         * class.
         */
        private val ITEM_SPACING_PX = ScreenUtils.dpToPx(4f)
    }

    @Inject
    lateinit var viewModelProvider: javax.inject.Provider<LoyaltyProgramProfileBsViewModel>

    /**
     * The factory runs only when the view model is first read, so that read must come after
     * injection in onCreate, because viewModelProvider is lateinit.
     */
    private val viewModelLazy = viewModels<LoyaltyProgramProfileBsViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelProvider.get() as T
            }
        }
    }

    private lateinit var newProfileViewPager: ViewPager2
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var pageAdapter: LoyaltyProfilePagerAdapter
    private lateinit var paginationContainer: LinearLayout
    private lateinit var partialPaymentBlock: PartialPaymentBlockViewImpl
    private var extraContainer: ViewGroup? = null
    private lateinit var loadingShimmer: ShimmerFrameLayout

    // Set to idle when a pagination item is tapped, so the following page selection is not reported as a swipe
    private var scrollState = ViewPager2.SCROLL_STATE_DRAGGING

    /**
     * A value of -1 means no page has been selected yet, so the first onPageSelected is not
     * reported to the view model.
     */
    private var selectedPosition: Int = -1

    private fun bindViews(view: View) {
        paginationContainer = view.findViewById(IdRes.paginationContainer)
        newProfileViewPager = view.findViewById(IdRes.newProfileViewPager)
        rootLayout = view.findViewById(IdRes.rootLayout)
        partialPaymentBlock = view.findViewById(IdRes.partialPaymentBlock)
        loadingShimmer = view.findViewById(IdRes.loadingShimmer)
    }

    /**
     * Fixes the width to the view's current width and leaves the height unbounded, so
     * measuredHeight is the height the page content wants at that width.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    private fun setupViewPager() {
        pageAdapter = LoyaltyProfilePagerAdapter(this)

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the cast
        // relies on that layout.
        val recycler = newProfileViewPager.getChildAt(0) as RecyclerView

        newProfileViewPager.adapter = pageAdapter
        recycler.overScrollMode = View.OVER_SCROLL_NEVER
        recycler.isNestedScrollingEnabled = false

        newProfileViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Crossfades the tab highlight during a swipe. For example, moving from page 2
                // toward page 3 at offset 0.25 sets tab 2 to alpha 0.75 and tab 3 to alpha 0.25.
                // Past the last tab, getChildAt returns null and the safe cast skips the call.
                val firstItem = paginationContainer.getChildAt(position) as? LevelProgressView
                val secondItem = paginationContainer.getChildAt(position + 1) as? LevelProgressView
                firstItem?.setLevelBackgroundAlpha(1 - positionOffset)
                secondItem?.setLevelBackgroundAlpha(positionOffset)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The move counts as a swipe unless a tab tap has just set scrollState to idle.
                if (selectedPosition != -1) {
                    viewModel.onItemMoved(
                        isBySwipe = scrollState == RecyclerView.SCROLL_STATE_DRAGGING,
                        fromPosition = selectedPosition,
                        toPosition = position
                    )
                }
                // Restores the default after a tap-driven selection, so later swipes are reported
                // as swipes again.
                if (scrollState == ViewPager2.SCROLL_STATE_IDLE) scrollState = ViewPager2.SCROLL_STATE_DRAGGING

                // Clears the previous tab's highlight. On the first selection the index is -1,
                // getChildAt returns null, and nothing is changed.
                val pastItem = paginationContainer.getChildAt(selectedPosition) as? LevelProgressView
                pastItem?.setLevelBackgroundAlpha(0f)

                selectedPosition = position
                // The pager height follows the page that was just selected.
                updatePagerHeight(recycler, position)
            }
        })
    }

    private fun bindPages(data: List<LoyaltyProgramProfilePageData>) {
        // Keeps all pages laid out around the current one. coerceAtLeast(1) prevents an empty list
        // from passing 0, which ViewPager2 rejects with an exception.
        newProfileViewPager.offscreenPageLimit = data.size.coerceAtLeast(1)
        pageAdapter.setData(data)
    }

    private fun bindPagination(paginationItems: List<LoyaltyProgramPaginationItem>) {
        // Tabs are rebuilt only when the item count changes. A list of the same size updates the
        // existing views.
        if (paginationContainer.childCount == paginationItems.size) {
            for (index in paginationItems.indices) {
                (paginationContainer.getChildAt(index) as? LevelProgressView)?.apply {
                    setLevelImageUrl(paginationItems[index].levelEmojiUrl)
                    setLevelState(paginationItems[index].levelStatus)
                    setProgress(paginationItems[index].progress)
                }
            }
            return
        }
        // The count differs, so the old tabs are dropped and one new view is built for each item.
        paginationContainer.removeAllViews()
        for (index in paginationItems.indices) {
            // If the fragment has lost its context, the method returns at once, which can leave
            // the row empty or only partly filled.
            LevelProgressView(context ?: return).apply {
                id = View.generateViewId()
                setLevelImageUrl(paginationItems[index].levelEmojiUrl)
                setLevelState(paginationItems[index].levelStatus)
                setProgress(paginationItems[index].progress)
                // A weight of 1 on every tab splits the row's spare width equally between them.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                setPadding(ITEM_SPACING_PX, 0, ITEM_SPACING_PX, 0)
                setOnSingleClick {
                    // Flags the next selection as a tap. When the tapped tab is already current,
                    // no selection event follows, so the flag is left untouched.
                    if (newProfileViewPager.currentItem != index) scrollState = ViewPager2.SCROLL_STATE_IDLE
                    newProfileViewPager.setCurrentItem(index)
                }
                paginationContainer.addView(this)
            }
        }
    }

    private fun updatePagerHeight(recyclerView: RecyclerView, pagePosition: Int) {
        // findViewByPosition returns null while the page is not yet laid out.
        val view = recyclerView.layoutManager?.findViewByPosition(pagePosition)
        if (view == null) {
            // The page is not laid out yet, so try again right before the next draw
            recyclerView.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so each draw pass retries only once; if
                    // the page is still missing, the retry registers a fresh listener.
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    updatePagerHeight(recyclerView, pagePosition)
                    return true
                }
            })
            return
        }
        // Reassigning layoutParams triggers a new layout. The height is the page's measured height
        // plus the pagerExtraHeight dimension.
        newProfileViewPager.layoutParams = newProfileViewPager.layoutParams.apply {
            height = measureHeight(view) + resources.getDimension(DimensIds.pagerExtraHeight).toInt()
        }
    }

    /**
     * Reading this property creates the view model on first access through viewModelLazy.
     */
    override val viewModel: LoyaltyProgramProfileBsViewModel get() = viewModelLazy.value

    override fun render(viewState: LoyaltyProgramProfileBsState) {
        // Each branch sets the visibility of every view that state uses, because render can switch
        // between loading and content in either order.
        when (val contentState = viewState.contentState) {
            is LoyaltyProgramProfileBsState.ContentState.Loading -> {
                extraContainer?.setVisibleState(false)
                paginationContainer.setVisibleState(false)
                newProfileViewPager.setVisibleState(false)
                loadingShimmer.startLoadingShimmer()
            }
            is LoyaltyProgramProfileBsState.ContentState.LoadedContent -> {
                // Tabs are bound before pages, so the tab views exist when page callbacks fired by
                // setData look them up by position.
                bindPagination(contentState.paginationItems)
                bindPages(contentState.pageData)
                // The tab row is hidden when there are no items; the pager is shown either way.
                paginationContainer.setVisibleState((contentState.paginationItems.isNotEmpty()))
                newProfileViewPager.setVisibleState(true)
                // A value of -1 means the view model has no current position. Otherwise the pager
                // jumps there without animation.
                if (contentState.userCurrentPosition != -1) { newProfileViewPager.setCurrentItem(contentState.userCurrentPosition, false) }
                loadingShimmer.stopLoadingShimmer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the component from the LoyaltyProgramDependencies found in the fragment providers
        // and fills viewModelProvider. This has to happen before anything reads viewModel.
        DaggerLoyaltyProgramComponent.factory()
            .create(getFragmentProviders().get(LoyaltyProgramDependencies::class.java) as LoyaltyProgramDependencies)
            .inject(this)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity

        // With no activity, the code records a non-fatal NullContextException and falls back to
        // the default dialog.
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return super.onCreateDialog(savedInstanceState)
        }

        // The sheet opens fullscreen and can be dismissed by dragging it away.
        val dialog = SheetDialog.Builder()
            .setFullscreen(true)
            .setHideable(true)
            .build(activity)

        // Back simply dismisses the sheet.
        dialog.setBackPressListener(object : BackPressHandler {
            override fun onBackPressed() {
                dialog.dismiss()
            }

        })
        return dialog
    }

    /**
     * The third argument, false, leaves attaching the inflated view to the fragment machinery.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutRes.loyaltyProgramProfile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the top inset to the root view using the rootViewDimen dimension.
        DimensLayoutHelper.applyTopInset(view, DimensIds.rootViewDimen)

        bindViews(view)
        // This order matters. bindViews must run first because setupViewPager uses the bound pager
        // and tab row. The pager must be set up before initialize, because render uses
        // pageAdapter, which is lateinit.
        setupViewPager()
        viewModel.initialize()
    }


}
