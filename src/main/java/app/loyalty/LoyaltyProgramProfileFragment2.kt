/*
 * Shows a loyalty profile screen: a row of level tabs above a ViewPager2 of level pages, with an
 * optional referral banner on top, all driven by states from an injected view model. Dagger
 * injection in onCreate has to run before the view model is first used, and onViewCreated sets up
 * the header, the pager and the insets before it calls initialize. render either shows a shimmer
 * or rebuilds the tabs and pages. The page-change callback keeps the tabs and the pager in step
 * through two shared fields, pageScrollState and selectedPosition, and resizes the pager to the
 * height of the selected page.
 */
package app.loyalty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_DRAGGING
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
import app.core.mvp.DimensIds
import app.core.resources.BuildFlavor
import app.core.ui.BaseMvvmFragment
import app.core.util.getFragmentId
import app.core.view.isViewVisible
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.core.view.hideShimmerView
import app.core.view.showShimmerView
import app.di3.getFragmentProviders
import app.loyalty.databinding.LoadingShimmerBinding
import app.loyalty.databinding.LoyaltyProgramProfileBinding
import app.loyalty.ui.LoyaltyLevelView as LevelProgressView
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import com.zennomex.feature.loyaltyprogram.ui.R
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import javax.inject.Inject
import javax.inject.Provider
import loyalty.profile.LoyaltyProgramProfileBsState
import loyalty.profile2.LoyaltyProfilePagerAdapter
import ui.dimens.Dimens
import ui.dimens.DimensLayoutHelper

class LoyaltyProgramProfileFragment2 : BaseMvvmFragment<LoyaltyProgramProfileBsState>() {

    /**
     * The view model is created lazily by ViewModelFactory from the injected provider, so it must
     * not be read before the injection in onCreate.
     */
    override val viewModel: LoyaltyProgramProfileBsViewModel by viewModels { ViewModelFactory() }

    @Inject
    lateinit var viewModelProvider: Provider<LoyaltyProgramProfileBsViewModel>

    private lateinit var binding: LoyaltyProgramProfileBinding
    private lateinit var bindingLoader: LoadingShimmerBinding
    private var errorContainer: ViewGroup? = null
    private lateinit var pageAdapter: LoyaltyProfilePagerAdapter

    // DRAGGING while pages are swiped, IDLE right after a tab was clicked
    private var pageScrollState = SCROLL_STATE_DRAGGING
    /**
     * Stays NO_POSITION until the first onPageSelected, so that first selection is not reported to
     * the view model as a move.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Loading hides the tabs and the pager behind the shimmer. LoadedContent refreshes the tabs
     * and pages, then shows the pager. The banner's visibility is updated on every state.
     */
    override fun render(viewState: LoyaltyProgramProfileBsState) {
        when (val contentState = viewState.contentState) {
            is LoyaltyProgramProfileBsState.ContentState.LoadedContent -> {
                renderTabs(contentState.paginationItems)
                submitPages(contentState.pageData)
                binding.loyaltyProgramTabContainer.setVisibleState(contentState.paginationItems.isNotEmpty())
                binding.loyaltyProgramNewProfilePager.setVisibleState(true)
                // NO_POSITION means the state asks for no particular page, so the pager keeps its
                // current item. Otherwise it jumps there without animation.
                if (contentState.userCurrentPosition != RecyclerView.NO_POSITION) {
                    binding.loyaltyProgramNewProfilePager.setCurrentItem(contentState.userCurrentPosition, false)
                }
                bindingLoader.loadingShimmer.hideShimmerView()
            }
            is LoyaltyProgramProfileBsState.ContentState.Loading -> {
                errorContainer?.setVisibleState(false)
                binding.loyaltyProgramTabContainer.setVisibleState(false)
                binding.loyaltyProgramNewProfilePager.setVisibleState(false)
                bindingLoader.loadingShimmer.showShimmerView()
            }
        }
        val referralState = viewState.referralState
        // The banner is shown for every referral state except ReferralHidden.
        // updateBannerVisibility ignores calls that do not change visibility, so repeated renders
        // do not register callbacks or listeners again.
        updateBannerVisibility(referralState !is LoyaltyProgramProfileBsState.ReferralState.ReferralHidden)
        binding.banner.setState(referralState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerLoyaltyProgramComponent.factory()
            .create((getFragmentProviders().get(LoyaltyProgramDependencies::class.java) as LoyaltyProgramDependencies))
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoyaltyProgramProfileBinding.inflate(inflater, container, false)
        // Binds the shimmer from the same inflated root, so it has to run after the inflate call
        // above.
        bindingLoader = LoadingShimmerBinding.bind(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.loyaltyProgramNewProfilePager.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DimensLayoutHelper.applyTopInset(view, DimensIds.TOP_INSET)
        val header = binding.titleComponent
        header.setTitle(
            getString(
                if (BuildFlavor.isPartnerBuild()) {
                    R.string.loyalty_profile_title_alternative
                } else {
                    R.string.loyalty_profile_title
                }
            )
        )
        header.setOnSingleClick { viewModel.openModalCurtain() }
        setupViewPager()
        view.setInsetsListener { _, insets ->
            binding.constraintContainer.updatePadding(
                bottom = insets.getImeInsets().bottom
            )
        }
        // The curtain id is set before initialize, so it is already available when initialization
        // starts.
        viewModel.setModalCurtainId(getFragmentId())
        viewModel.initialize()
    }

    private fun setupViewPager() {
        pageAdapter = LoyaltyProfilePagerAdapter(this)
        // ViewPager2's first child is its internal RecyclerView. It is kept so the callback can
        // look up page views when it measures them.
        val recycler = binding.loyaltyProgramNewProfilePager.getChildAt(0) as RecyclerView
        binding.loyaltyProgramNewProfilePager.adapter = pageAdapter
        recycler.overScrollMode = View.OVER_SCROLL_NEVER
        recycler.isNestedScrollingEnabled = false
        binding.loyaltyProgramNewProfilePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, offset: Float, pixels: Int) {
                // getChildAt returns null for an index out of range, for example the tab after the
                // last one, and the safe cast then skips it.
                val currentTab = binding.loyaltyProgramTabContainer.getChildAt(position) as? LevelProgressView
                val nextTab = binding.loyaltyProgramTabContainer.getChildAt(position + 1) as? LevelProgressView
                // Cross-fades the highlight between the two tabs. At position 1 with offset 0.3,
                // tab 1 gets alpha 0.7 and tab 2 gets 0.3.
                currentTab?.setLevelBackgroundAlpha(1 - offset)
                nextTab?.setLevelBackgroundAlpha(offset)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    // A selection counts as a swipe unless a tab click has just set the state to
                    // IDLE.
                    viewModel.onItemMoved(
                        isBySwipe = (pageScrollState == SCROLL_STATE_DRAGGING),
                        fromPosition = selectedPosition,
                        toPosition = position
                    )
                }
                // Goes back to DRAGGING after a click-driven selection, so later swipes are
                // reported as swipes again.
                if (pageScrollState == SCROLL_STATE_IDLE) {
                    pageScrollState = SCROLL_STATE_DRAGGING
                }
                (binding.loyaltyProgramTabContainer.getChildAt(selectedPosition) as? LevelProgressView)
                    ?.setLevelBackgroundAlpha(0f)
                // Clears the old tab's highlight before storing the new position. On the first
                // call, NO_POSITION gives no child, so nothing is cleared.
                selectedPosition = position
                adjustPagerHeight(recycler, position)
            }
        })
    }

    /**
     * Ignores modelClass and always returns the provider's instance, so it only works for
     * LoyaltyProgramProfileBsViewModel.
     */
    private inner class ViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModelProvider.get() as T
        }
    }

    /**
     * If the page view for this position is not laid out yet, a one-shot pre-draw listener tries
     * again just before the next draw, and it can reschedule itself until the view exists.
     */
    private fun adjustPagerHeight(recycler: RecyclerView, pagePosition: Int) {
        val view = recycler.layoutManager?.findViewByPosition(pagePosition)

        if (view == null) {
            recycler.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so each pending attempt runs only once.
                    recycler.viewTreeObserver.removeOnPreDrawListener(this)
                    adjustPagerHeight(recycler, pagePosition)
                    return true
                }
            })
            return
        }

        binding.loyaltyProgramNewProfilePager.updateLayoutParams<ViewGroup.LayoutParams> {
            // The pager's height becomes the page's natural content height plus a fixed extra
            // dimension.
            height = measurePageHeight(view) + resources.getDimension(DimensIds.PAGER_EXTRA_HEIGHT).toInt()
        }
    }

    /**
     * Measures with the page's current width as exact and the height as unspecified, so
     * measuredHeight is the height the content wants.
     */
    private fun measurePageHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    private fun updateBannerVisibility(visible: Boolean) {
        if (visible) {
            if (binding.banner.isViewVisible()) return
            binding.banner.setVisibleState(true)
            binding.banner.setCallbacks(
                viewModel::onBonusClick,
                viewModel::reloadReferralState
            )
            binding.banner.doOnLayout {
                val scrollViewPadding = binding.banner.height -
                    resources.getDimensionPixelSize(R.dimen.loyalty_profile_banner_offset) -
                    Dimens.dpToPx(8)
                binding.scrollView.setPadding(
                    binding.scrollView.paddingLeft,
                    scrollViewPadding,
                    binding.scrollView.paddingRight,
                    binding.scrollView.paddingBottom
                )
            }
            binding.scrollView.setHeaderView(binding.banner)
            // After layout, stretches the container to at least the root's height when it is
            // shorter, then asks the parent to lay out again.
            binding.root.doOnLayout {
                if (binding.constraintContainer.height < binding.root.height) {
                    binding.constraintContainer.minHeight = binding.root.height
                    binding.constraintContainer.parent.requestLayout()
                }
            }
        } else {
            if (!binding.banner.isViewVisible()) return
            binding.banner.setVisibleState(false)
            // Removes the top padding that was added for the banner.
            binding.scrollView.updatePadding(top = 0)
        }
    }

    private fun renderTabs(paginationItems: List<LoyaltyProgramPaginationItem>) {
        // Tabs are rebuilt only when the item count changes. With the same count, the existing
        // views get the new image, state and progress.
        if (binding.loyaltyProgramTabContainer.childCount == paginationItems.size) {
            // Updates the existing tab views in place, in order, so tab position matches item
            // index.
            for (position in paginationItems.indices) {
                (binding.loyaltyProgramTabContainer.getChildAt(position) as? LevelProgressView)?.apply {
                    setLevelImageUrl(paginationItems[position].levelEmojiUrl)
                    setLevelState(paginationItems[position].levelStatus)
                    setProgress(paginationItems[position].progress)
                }
            }
            return
        }
        binding.loyaltyProgramTabContainer.removeAllViews()
        for (position in paginationItems.indices) {
            // Stops when the fragment has no context, which leaves only the tabs added so far.
            val context = context ?: return
            LevelProgressView(context).apply {
                id = View.generateViewId()
                setLevelImageUrl(paginationItems[position].levelEmojiUrl)
                setLevelState(paginationItems[position].levelStatus)
                setProgress(paginationItems[position].progress)
                // With equal weights of 1, the tabs share the container's spare width equally and
                // fill its height.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                setPadding(SPACING, 0, SPACING, 0)
                setOnSingleClick {
                    // IDLE is set only when the click actually changes the page, because clicking
                    // the current tab fires no onPageSelected that would reset it.
                    if (binding.loyaltyProgramNewProfilePager.currentItem != position) pageScrollState = SCROLL_STATE_IDLE
                    binding.loyaltyProgramNewProfilePager.currentItem = position
                }
                binding.loyaltyProgramTabContainer.addView(this)
            }
        }
    }

    private fun submitPages(data: List<LoyaltyProgramProfilePageData>) {
        // Keeps every page attached, so page views exist for height measuring. The coercion keeps
        // the limit at 1 or more for an empty list, because ViewPager2 rejects 0.
        binding.loyaltyProgramNewProfilePager.offscreenPageLimit = data.size.coerceAtLeast(1)
        pageAdapter.setData(data)
    }

    companion object {

        /**
         * Horizontal padding on each side of every tab.
         */
        private val SPACING = Dimens.dpToPx(4f)
        fun newInstance(): LoyaltyProgramProfileFragment2 {
            return LoyaltyProgramProfileFragment2()
        }
    }
}
