/*
 * Shows the discount screen: a toolbar, a two-tab ViewPager2 that switches only through the tab
 * container or the presenter, and an add-coupon button that fades in or out with the tab. It
 * serves as the view for the CouponView presenter. onViewCreated wires up the widgets, passes the
 * launch argument to openDiscount once per fragment (guarded by a saved flag), and only then
 * attaches the presenter, so that openPage finds the pager ready. Page selections go back to the
 * presenter through showPage, which in turn calls setPromoCodeVisible here. onDestroyView
 * unregisters the page callback and detaches the presenter.
 */
package com.zennomex.presentation.coupon.discountpager.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import animation.AnimationListenerAdapter
import backpress.BackPressHandler
import app.chat3.ChainType
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.zennomex.ui.view.TabsContainer
import com.evernote.android.state.State
import app.core.resources.ResourceProvider as ResourceUtils
import app.core.resources.loadAnimationFromContext
import app.core.resources.withArgs
import coupon.CouponView
import coupon.info.CouponInfoFragment
import app.di.AppComponentHolder
import javax.inject.Inject
import app.core.mvp.BaseFragment
import navigation.FlowNavigator
import app.pager.PromoPagerAdapter
import app.promo3.PromoCodeView
import app.ui.theme.ThemeAttrs
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons

/**
 * Fragment which shows discount screen. In current implementation, it consists from two tabs.
 */
class DiscountPagerFragment : BaseFragment(), PromoCodeView,
    BackPressHandler {

    private lateinit var viewPager: ViewPager2

    private lateinit var toolbar: Toolbar

    private lateinit var addCouponButton: ButtonComponent
    /**
     * The show animation makes the button visible at its start, and the hide animation hides it
     * only at its end so the fade-out can be seen.
     */
    private lateinit var addCouponButtonAnimationShow: Animation
    private lateinit var addCouponButtonAnimationHide: Animation

    @Inject
    lateinit var tracker: FlowNavigator

    @Inject
    lateinit var presenter: CouponView

    @Inject
    lateinit var resourceUtils: ResourceUtils

    /**
     * Saved flag that keeps the launch argument from reaching openDiscount again after recreation,
     * which would reset the tab and add another count to the show counter.
     */
    @State
    internal var firstPageArgApplied = false

    private lateinit var pagerCallback: ViewPager2.OnPageChangeCallback

    private lateinit var tabsContainer: TabsContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before onViewCreated uses presenter and resourceUtils.
        AppComponentHolder.getCouponsInjector().injectDiscountPagerFragment(this)
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_discount_pager, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        addCouponButton = view.findViewById(R.id.input_promocode)
        // The button goes through showError, which opens AddCouponScreen over this screen.
        addCouponButton.setOnSingleClick {
            presenter.showError()
        }
        setupAnimations()

        setupToolbar(view)
        setupViewPager(view)

        // The first creation applies the argument; a restored fragment skips this block and relies
        // on the presenter's saved tab.
        if (!firstPageArgApplied) {
            val openDiscountType: DiscountOpenType? =
                arguments?.getParcelable(ARG_DISCOUNT_OPEN_TYPE)
            presenter.openDiscount(openDiscountType)
            firstPageArgApplied = true
        }

        // Must apply pagePos after viewPager initialization
        presenter.attachView(this, savedPresenterState)
    }

    override fun onBackPressed() {
        presenter.close()
    }

    override fun onDestroyView() {
        // The callback is rebuilt in every onViewCreated, so the old one is removed here before
        // the presenter is detached.
        viewPager.unregisterOnPageChangeCallback(pagerCallback)
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The presenter's dismiss runs on every resume, not only the first.
        presenter.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            presenter.close()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun openPage(pageNumber: Int) {
        // Jumps without a scroll animation. The container position is also set so the highlighted
        // tab matches the page.
        viewPager.setCurrentItem(pageNumber, false)
        tabsContainer.currentPosition = pageNumber
    }

    override fun applyPromoCode(promoCode: String, navigationChain: ChainType) {
        // Posting defers the navigation until the current attachView call, which invokes this
        // method, has returned.
        Handler(Looper.getMainLooper()).post {
            presenter.applyPromoCode(promoCode, navigationChain)
        }
    }

    override fun openPromoCodeInfo(args: PromoCodeInfoArgs) {
        val dialog = CouponInfoFragment.newInstance(args)
        val tag = "tag_info_dialog"
        dialog.show(parentFragmentManager, tag)
    }

    private fun setupAnimations() {
        addCouponButtonAnimationShow =
            requireContext().loadAnimationFromContext(R.anim.fade_in_100_ms).apply {
                setAnimationListener(
                    object : AnimationListenerAdapter() {
                        override fun onAnimationStart(animation: Animation) {
                            addCouponButton.setVisibleState(true)
                        }
                    },
                )
            }
        addCouponButtonAnimationHide =
            requireContext().loadAnimationFromContext(R.anim.fade_out_100_ms).apply {
                setAnimationListener(
                    object : AnimationListenerAdapter() {
                        override fun onAnimationEnd(animation: Animation) {
                            addCouponButton.setVisibleState(false)
                        }
                    },
                )
            }
    }

    private fun setupViewPager(root: View) {
        viewPager = root.findViewById(R.id.trips_pager)
        // Swiping is disabled, so pages change only through the tab container or openPage.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = PromoPagerAdapter(requireActivity())
        tabsContainer = root.findViewById(R.id.tabs)
        // Tab titles by index: 0 is the promo-code segment, 1 is the campaigns segment.
        val tabs = listOf(
            resourceUtils.getString(R.string.discounts_hub_segment_picker_promocodes),
            resourceUtils.getString(R.string.discounts_hub_segment_picker_campaigns)
        )
        tabsContainer.setTabs(tabs, viewPager)
        pagerCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A change made by openPage arrives here too, so the presenter's tabPosition and
                // the button visibility follow it.
                presenter.showPage(position)
            }
        }
        viewPager.registerOnPageChangeCallback(pagerCallback)
    }

    private fun setupToolbar(root: View) {
        toolbar = root.findViewById(R.id.toolbar)
        setupFragmentToolbar(toolbar, true)
        // When there is no activity, the icon tint and title color are skipped.
        activity?.let {
            toolbar.tintToolbarIcons(ThemeAttrs.getSurfaceThemeResourceId(it))
            toolbar.setTitleTextColor(ThemeAttrs.getBackgroundThemeAttr(it))
        }
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Either branch starts its animation even if the button is already in that state.
     */
    override fun setPromoCodeVisible(isVisible: Boolean) {
        if (isVisible) {
            addCouponButton.startAnimation(addCouponButtonAnimationShow)
        } else {
            addCouponButton.startAnimation(addCouponButtonAnimationHide)
        }
    }

    companion object {

        /**
         * Stores the open type under the key that onViewCreated reads back.
         */
        fun newInstance(openType: DiscountOpenType) =
            DiscountPagerFragment().withArgs {
                putParcelable(ARG_DISCOUNT_OPEN_TYPE, openType)
            }

        private const val ARG_DISCOUNT_OPEN_TYPE = "key_discount_open_type"
    }
}
