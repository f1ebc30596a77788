/*
 * Shows a loyalty profile screen with a horizontal pager of level pages, a row of level indicator
 * views that select pages, a loading shimmer and an action list item. onCreate injects the view
 * model provider, then onViewCreated binds views, sets up the pager and insets handling, and
 * finally starts loading. render drives the views from state: Loaded fills the indicators and
 * pages, and Empty shows the shimmer. The page-change callback and the indicator click handler
 * share pageScrollState and selectedPage, so each move is reported to the view model tagged as a
 * swipe or a click, and the pager is resized to the height of the current page.
 */
package app.loyalty.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import arguments.FragmentArguments
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.designsystem.list.ListItemComponent
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl
import com.facebook.shimmer.ShimmerFrameLayout
import app.core3.DisplayUtils
import app.core3.FeatureFlags
import dependencies.getFragmentDependencies
import app.resids.DimenIds
import javax.inject.Inject
import javax.inject.Provider
import app.loyalty.ui.LoyaltyLevelView
import app.loyalty.profilepages.LoyaltyProfilePagerAdapter
import app.values.LayoutIds
import app.values.ResIds
import app.values.StringRes
import oblano.LoyaltyProfilePageState
import app.ui.mvvm.BaseFragment
import outline.OutlineUtils
import app.ui.util.hideShimmerAndHide
import app.core.view.setOnSingleClick
import app.ui.util.setVisible
import app.ui.util.showShimmerAndShow
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme

class LoyaltyProfileFragment2 : BaseFragment<LoyaltyProfilePageState>() {

    companion object {

        /**
         * Horizontal padding in pixels on each side of every indicator view, converted from 4 dp
         * once when the companion is initialized.
         */
        private val pageSpacing = DisplayUtils.dpToPx(4f)

        fun newInstance(): LoyaltyProfileFragment2 {
            return LoyaltyProfileFragment2()
        }
    }

    /**
     * viewModel calls get() on this provider, so injection in onCreate has to finish before
     * viewModel is first used.
     */
    @Inject
    lateinit var viewModelProvider: Provider<LoyaltyProgramProfileBsViewModel>

    private lateinit var scrollView: NestedScrollView
    private lateinit var newProfileViewPager: ViewPager2
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var pageAdapter: LoyaltyProfilePagerAdapter
    private lateinit var paginationContainer: LinearLayout
    private lateinit var partialPaymentBlock: PartialPaymentBlockViewImpl
    private var emptyContainer: ViewGroup? = null
    private lateinit var loadingShimmer: ShimmerFrameLayout

    // 0 right after a pagination item was clicked, otherwise 1
    private var pageScrollState = 1
    /**
     * -1 means no page has been selected yet, so the first onPageSelected reports no move, and
     * getChildAt(-1) returns null, so no indicator is reset.
     */
    private var selectedPage = -1

    override val viewModel by viewModelFromProvider { viewModelProvider.get() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the dependencies lookup yields null or a different type, the cast throws here.
        DaggerLoyaltyProgramComponent.factory()
            .create(getFragmentDependencies()[LoyaltyProgramDependencies::class.java] as LoyaltyProgramDependencies)
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutIds.oblaNoFragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter was built with this fragment, so it is detached from the pager once the view
        // is destroyed.
        newProfileViewPager.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        OutlineUtils.applyOutlineRadiusRes(view, DimenIds.outlineRadius)

        bindViews(view)
        setupViewPager()

        // Runs on each insets dispatch, and only the IME bottom inset is used.
        view.doOnApplyWindowInsets { _, insets ->
            applyInsets(insets)
        }

        viewModel.setModalCurtainId(FragmentArguments.getModalCurtainId(this))
        viewModel.load()
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(ResIds.scrollView)
        paginationContainer = view.findViewById(ResIds.paginationContainer)
        newProfileViewPager = view.findViewById(ResIds.newProfileViewPager)
        rootLayout = view.findViewById(ResIds.rootLayout)
        partialPaymentBlock = view.findViewById(ResIds.partialPaymentBlock)
        loadingShimmer = view.findViewById(ResIds.loadingShimmer)

        view.findViewById<ListItemComponent>(ResIds.actionItem).also {
            it.title = if (FeatureFlags.isAlternativeBranding()) getString(StringRes.actionTitleAlternative) else getString(StringRes.actionTitle)
            it.setOnSingleClick {
                onTitleClick()
            }
        }
    }

    private fun onTitleClick() {
        viewModel.onActionClick()
    }

    /**
     * The width is taken as exact and the height as unspecified, so the result is the height the
     * content asks for, not its current laid-out height.
     */
    private fun measureViewHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val height = view.measuredHeight
        return height
    }

    private fun setupViewPager() {
        pageAdapter = LoyaltyProfilePagerAdapter(this)
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child. Disabling
        // overscroll and nested scrolling on that RecyclerView leaves vertical scrolling to the
        // outer scroll view.
        val recyclerView = newProfileViewPager.getChildAt(0) as RecyclerView
        newProfileViewPager.adapter = pageAdapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isNestedScrollingEnabled = false
        newProfileViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // Cross-fades the indicator backgrounds: at position 1 with offset 0.3, indicator 1
            // gets alpha 0.7 and indicator 2 gets 0.3. On the last page, getChildAt(position + 1)
            // is null and is skipped.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val pageFrom = paginationContainer.getChildAt(position) as? LoyaltyLevelView
                val pageTo = paginationContainer.getChildAt(position + 1) as? LoyaltyLevelView
                pageFrom?.setLevelBackgroundAlpha(1f - positionOffset)
                pageTo?.setLevelBackgroundAlpha(positionOffset)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The first argument is true unless this move followed an indicator click.
                // Resetting the flag afterwards makes the next move count as a swipe again.
                if (selectedPage != -1) {
                    viewModel.onItemMove(pageScrollState == 1, selectedPage, position)
                }
                if (pageScrollState == 0) {
                    pageScrollState = 1
                }

                // Clears the background of the previously selected indicator, while the new one
                // keeps the alpha that onPageScrolled gave it.
                val prevPage = paginationContainer.getChildAt(selectedPage) as? LoyaltyLevelView
                prevPage?.setLevelBackgroundAlpha(0f)

                selectedPage = position

                updateViewPagerHeight(recyclerView, position)
            }
        })
    }

    private fun applyInsets(windowInsets: WindowInsetsCompat) {
        val imeBottom = windowInsets.getIme().bottom
        // Bottom padding equals the keyboard height so the content can scroll above it, and the
        // other paddings are kept.
        scrollView.apply { setPadding(paddingLeft, paddingTop, paddingRight, imeBottom) }
    }

    private fun submitPages(data: List<LoyaltyProgramProfilePageData>) {
        // The limit equals the page count (at least one), so every page stays attached and any of
        // them can be found to be measured.
        newProfileViewPager.offscreenPageLimit = data.size.coerceAtLeast(1)
        pageAdapter.updatePages(data)
    }

    private fun updatePagination(paginationItems: List<PaginationItem>) {
        // The views are rebuilt only when the count changes. When the count stays the same,
        // existing views get the new image, state and progress.
        if (paginationContainer.childCount != paginationItems.size) {
            paginationContainer.removeAllViews()
            paginationItems.forEachIndexed { index, item ->
                val view = LoyaltyLevelView(context ?: return)
                view.id = View.generateViewId()
                view.setLevelImageUrl(item.imageUrl)
                view.levelState = item.state
                view.progress = item.progress
                // A weight of 1 gives each indicator an equal share of the row width that is left
                // over.
                view.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 1f)
                view.setPadding(pageSpacing, 0, pageSpacing, 0)
                // Each view keeps the index it was created with, because later updates with the
                // same count reuse the views in place.
                view.setOnSingleClick {
                    selectPage(index)
                }
                paginationContainer.addView(view)
            }
        } else {
            paginationItems.forEachIndexed { index, item ->
                (paginationContainer.getChildAt(index) as? LoyaltyLevelView)?.apply {
                    setLevelImageUrl(item.imageUrl)
                    levelState = item.state
                    progress = item.progress
                }
            }
        }
    }

    private fun selectPage(index: Int) {
        // Clicking the current indicator causes no page change, so the flag is set only when the
        // index differs, since only onPageSelected clears it.
        if (index != newProfileViewPager.currentItem) pageScrollState = 0
        newProfileViewPager.setCurrentItem(index)
    }

    private fun updateViewPagerHeight(recyclerView: RecyclerView, pagePosition: Int) {
        // The page view is null when it hasn't been laid out yet, for example right after new
        // pages are submitted.
        val pageView = recyclerView.layoutManager?.findViewByPosition(pagePosition)

        if (pageView == null) {
            // The listener removes itself and retries once per frame until the page view exists.
            recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    updateViewPagerHeight(recyclerView, pagePosition)

                    return true
                }
            })
        } else {
            newProfileViewPager.layoutParams = newProfileViewPager.layoutParams.apply {
                // Example: a page measured at 300 px with a 24 px offset gives a pager height of
                // 324 px.
                height = measureViewHeight(pageView) + resources.getDimension(DimenIds.pageHeightOffset).toInt()
            }
        }
    }

    override fun render(viewState: LoyaltyProfilePageState) {
        when (viewState) {
            is LoyaltyProfilePageState.Loaded -> {
                updatePagination(viewState.paginationItems)
                submitPages(viewState.pageData)
                // The indicator row is hidden when the state has no pagination items.
                paginationContainer.setVisible(viewState.paginationItems.isNotEmpty())
                newProfileViewPager.setVisible(true)
                // -1 means there is no position to restore. Otherwise the pager jumps there
                // without animation, and onPageSelected reports the move if the page changes.
                if (viewState.userCurrentPosition != -1) {
                    newProfileViewPager.setCurrentItem(viewState.userCurrentPosition, false)
                }
                loadingShimmer.hideShimmerAndHide()
            }
            is LoyaltyProfilePageState.Empty -> {
                // The empty state hides the content and shows the loading shimmer in its place.
                emptyContainer?.setVisible(false)
                paginationContainer.setVisible(false)
                newProfileViewPager.setVisible(false)
                loadingShimmer.showShimmerAndShow()
            }
        }
    }
}
