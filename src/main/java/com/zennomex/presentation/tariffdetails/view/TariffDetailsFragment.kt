/*
 * Shows detailed tariffs as pages of a ViewPager inside a custom bottom sheet, with a row of dot
 * indicators above it and popup dialogs for demand and cashback notes. The injected presenter
 * drives the screen through the TariffsView calls: it sends the tariff list, price state, scroll
 * targets and sheet expand or collapse requests. User actions flow back to it, such as page
 * swipes, price modifier taps and the sheet reaching the collapsed state. The presenter is
 * attached in onViewCreated and detached in onDestroyView, and its state is saved through
 * onPersistPresenterState.
 */
package com.zennomex.presentation.tariffdetails.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import bottomsheet.ViewPagerSheetHelper
import com.zennomex.R
import com.zennomex.core.ui.vpbs.ViewPagerBottomSheetBehavior
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.presentation.main.MainActivity
import app.binding.TariffDetailsBinding
import dialog.SheetDialog
import app.core.view.setOnSingleClick
import app.core.price.NumberFormatter
import javax.inject.Inject
import kotlin.math.pow
import logging.Logger
import app.core.mvp.BaseFragment
import app.settings.AppPreferences
import app.tariff.pager.TariffPagerAdapter
import tariffs.presentation.screen.TariffsScreen as TariffsView
import tariffs.presentation.TariffsView as TariffDetailsPresenter
import tgf.core.constants.TGFService
import app.ui.theme.ThemeAttrs
import app.config2.FeatureOverrideResolver
import app.core.resources.ColorParser
import utils.DialogUtils
import app.core.resources.ResourceProvider

/**
 * Works as the view side for the injected presenter, and forwards its own page, price and sheet
 * events back to it.
 */
class TariffDetailsFragment : BaseFragment(),
    TariffsView {

    private lateinit var binding: TariffDetailsBinding
    @Inject lateinit var presenter: TariffDetailsPresenter
    @Inject lateinit var resourceUtils: ResourceProvider
    @Inject lateinit var colorUtils: ColorParser
    @Inject lateinit var appPrefs: AppPreferences
    @Inject lateinit var uiDecorationManager: FeatureOverrideResolver
    @Inject lateinit var logger: Logger

    private lateinit var viewPagerAdapter: TariffPagerAdapter
    /**
     * Holds a function reference, so the page listener only ever reaches onTariffPageSelected and
     * its visibility check.
     */
    private val pageSelectListener = ::onTariffPageSelected

    private lateinit var detailedTariffBehavior: ViewPagerBottomSheetBehavior<View>
    /**
     * Read from resources in onCreateView; each popup dialog's height is the parent height minus
     * this offset.
     */
    private var topOffset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TariffDetailsBinding.inflate(inflater, container, false)

        viewPagerAdapter = TariffPagerAdapter(
            resourceUtils,
            colorUtils,
            ::onPriceModificatorSelected,
            presenter,
            appPrefs.isDarkThemeEnabled,
            true,
            uiDecorationManager.resolveOverride(),
            logger
        )
        with(binding.detailedTariffViewPager) {
            pageMargin = resourceUtils.getDimensionPixelSize2(R.dimen.tariff_details_page_margin)
            adapter = viewPagerAdapter
        }

        ViewPagerSheetHelper.bindViewPager(binding.detailedTariffViewPager)

        // A zero peek height with a collapsed start keeps the sheet out of sight until
        // expandSheet. The callback is added further down, so no listener exists yet when this
        // first state is set.
        detailedTariffBehavior = ViewPagerBottomSheetBehavior.from<View>(binding.detailedTariffBottomSheet).apply {
            peekHeight = 0
            isHideable = true
            skipCollapsed = true
            state = STATE_COLLAPSED
        }

        binding.detailedTariffViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Only fractional offsets fade the two neighbouring dots. For example, offset 0.4
                // at position 2 gives dot 2 alpha 0.8 and dot 3 alpha 0.7. The end values at 0 and
                // 1 are left to scrollToTariff.
                if (positionOffset > 0 && positionOffset < 1) {
                    binding.detailedTariffTabContainer.getChildAt(position)?.alpha =
                        1.0f - positionOffset * 0.5f
                    binding.detailedTariffTabContainer.getChildAt(position + 1)?.alpha =
                        0.5f + positionOffset * 0.5f
                }
            }

            override fun onPageSelected(position: Int) {
                // The adapter position is turned into a tariff id here, so the presenter receives
                // an id, not a page index.
                val index = viewPagerAdapter.getTariffIdAt(position)
                pageSelectListener(index)
            }
        })

        detailedTariffBehavior.addBottomSheetCallback(object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Squaring makes these views fade in late. A slide offset of 0.5 gives alpha 0.25,
                // and 1 gives full opacity.
                binding.detailedTariffBackground.alpha = slideOffset.toDouble().pow(2).toFloat()
                binding.detailedTariffTabContainer.alpha = slideOffset.toDouble().pow(2).toFloat()
                binding.detailedTariffBottomShadow.alpha = slideOffset.toDouble().pow(2).toFloat()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any state value outside these four leaves the root visibility unchanged.
                when (newState) {
                    STATE_DRAGGING,
                    STATE_SETTLING,
                    STATE_EXPANDED -> binding.root.visibility = View.VISIBLE
                    // Collapsing both hides the root and notifies the presenter, so collapseSheet
                    // ends in onClose.
                    STATE_COLLAPSED -> {
                        binding.root.visibility = View.INVISIBLE
                        presenter.onClose()
                    }
                }
            }

        })
        // Nested scrolling is turned off on the root, so inner scrolls do not feed scroll events
        // up from the root.
        ViewCompat.setNestedScrollingEnabled(binding.root, false)

        topOffset = resourceUtils.getDimensionPixelSize2(R.dimen.tariff_details_top_offset)
        return binding.root

    }

    override fun showTariffs(data: List<DetailedTariff>) {
        // The dots are built before the adapter gets its data, so page callbacks fired by the new
        // data find matching children.
        updatePageIndicators(data.size)
        viewPagerAdapter.setTariffs(data)
    }

    override fun onDestroyView() {
        // Adapter subscriptions are cleared before the base teardown, and the presenter is
        // detached only after super returns.
        viewPagerAdapter.clearDisposables()
        super.onDestroyView()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedPresenterState comes from the base fragment and lets the presenter restore what
        // onPersistPresenterState stored.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // An expanded sheet with a hidden root is forced to collapse after restore, so sheet state
        // and visibility agree again. Through the collapse callback this also reaches
        // presenter.onClose.
        if (detailedTariffBehavior.state == STATE_EXPANDED
            && view?.visibility != View.VISIBLE
        ) {
            detailedTariffBehavior.state = STATE_COLLAPSED
        }
    }

    private fun updatePageIndicators(pointsCount: Int) {

        // Dots are rebuilt only when the count changes. With the same count, the existing dots and
        // their alphas stay as they are.
        if (binding.detailedTariffTabContainer.childCount != pointsCount) {
            with(binding.detailedTariffTabContainer) {
                removeAllViews()
                for (i in 0 until pointsCount) {
                    addView(ImageView(this@TariffDetailsFragment.context).apply {
                        setImageResource(R.drawable.bg_tariff_detailed_tab_indicator)
                        // A weight of 1 gives each dot an equal share of the row's width.
                        layoutParams =
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        alpha = 0.5f
                    })
                }
            }
        }
    }

    override fun expandSheet() {
        detailedTariffBehavior.state = STATE_EXPANDED
    }

    override fun collapseSheet() {
        detailedTariffBehavior.state = STATE_COLLAPSED
    }

    /**
     * Both demand calls open a dialog; neither closes anything.
     */
    override fun showLowDemandSheet() {
        showDemandBottomSheet(R.layout.bs_low_demand)
    }

    override fun showHighDemandSheet() {
        showDemandBottomSheet(R.layout.bs_high_demand)
    }

    override fun showTariffDetails(
        cityId: Int,
        service: TGFService,
        priceLabel: String?,
        availableTariffIds: Set<Int>,
        selectedTariffIds: Set<Int>,
        callOutViewText: String?,
        priceModificators: List<PriceModificatorEntity>
    ) {
        viewPagerAdapter.updatePriceState(
            cityId,
            service,
            priceLabel,
            availableTariffIds,
            selectedTariffIds,
            callOutViewText,
            priceModificators
        )
    }

    override fun scrollToTariff(position: Int, smoothScroll: Boolean) {
        // The selected dot gets full alpha and every other dot 0.5, the same values the swipe fade
        // heads toward.
        for (i in 0 until binding.detailedTariffTabContainer.childCount) {
            binding.detailedTariffTabContainer.getChildAt(i)?.alpha = if (i == position) 1f else 0.5f
        }
        if (smoothScroll)
            // The one-argument form uses ViewPager's default animated switch. The two-argument
            // call with false jumps straight to the page.
            binding.detailedTariffViewPager.setCurrentItem(position)
        else
            binding.detailedTariffViewPager.setCurrentItem(position, false)
    }

    /**
     * The scroll target is handed to the adapter only when asked. The presenter is told about the
     * group every time, even when the id is null.
     */
    fun selectTariffGroup(advantageousTariffGroupId: Int?, needScrollToDiscounts: Boolean) {
        if (needScrollToDiscounts) {
            viewPagerAdapter.setScrollTariffId(advantageousTariffGroupId)
        }
        presenter.showAdvantageousTariff(advantageousTariffGroupId)
    }

    private fun showDemandBottomSheet(@LayoutRes layoutResId: Int) {
        val bottomSheetDialog = SheetDialog.Builder().build(requireContext())
        // Needs a live fragment view, since the cast of the view to a ViewGroup fails without one.
        // The view only supplies layout params and is not made the parent.
        val bottomSheetView = layoutInflater.inflate(layoutResId, view as ViewGroup, false)
        // The height is set only when the fragment view's parent is a View. Otherwise the inflated
        // layout height is kept.
        parentHeight?.let { bottomSheetView.layoutParams.height = it - topOffset }
        val closeButton = bottomSheetView.findViewById<View>(R.id.promo_code_bs_close)
        closeButton.setOnSingleClick { DialogUtils.dismiss(bottomSheetDialog) }
        bottomSheetDialog.setContentView(bottomSheetView)

        // The dot row is hidden while the dialog is on screen and set back to full alpha when it
        // is dismissed.
        bottomSheetDialog.setOnShowListener {
            binding.detailedTariffTabContainer.alpha = 0f
        }
        bottomSheetDialog.setOnDismissListener {
            binding.detailedTariffTabContainer.alpha = 1f
        }
        bottomSheetDialog.show()
    }

    /**
     * Builds the same kind of dialog as the demand sheets, but with the cashback-disabled layout
     * and the given text in its description view.
     */
    override fun setDescription(description: String) {
        val bottomSheetDialog = SheetDialog.Builder().build(requireContext())
        val bottomSheetView = layoutInflater.inflate(R.layout.bs_cashback_disabled, view as ViewGroup, false)
        parentHeight?.let { bottomSheetView.layoutParams.height = it - topOffset }
        val closeButton = bottomSheetView.findViewById<View>(R.id.promo_code_bs_close)
        closeButton.setOnSingleClick { DialogUtils.dismiss(bottomSheetDialog) }

        val descriptionTv = bottomSheetView.findViewById<TextView>(R.id.bs_description)
        descriptionTv.text = description

        bottomSheetDialog.setContentView(bottomSheetView)

        bottomSheetDialog.setOnShowListener {
            binding.detailedTariffTabContainer.alpha = 0f
        }
        bottomSheetDialog.setOnDismissListener {
            binding.detailedTariffTabContainer.alpha = 1f
        }
        bottomSheetDialog.show()
    }

    override fun setCashbackInfo(
        cashbackPercent: Double,
        partialPaymentPercentage: Double,
        exchangeRate: String,
        gazpromCashbackPercent: Double,
        gazpromAvailable: Boolean,
        gazpromActive: Boolean
    ) {
        val bottomSheetDialog = SheetDialog.Builder().build(requireContext())
        val bottomSheetView = layoutInflater.inflate(R.layout.bs_about_cashback, view as ViewGroup, false)
        parentHeight?.let { bottomSheetView.layoutParams.height = it - topOffset }
        val title = bottomSheetView.findViewById<TextView>(R.id.price_modificator_bs_title)
        val subtitle = bottomSheetView.findViewById<TextView>(R.id.price_modificator_bs_description)
        val brandBgView = bottomSheetView.findViewById<View>(R.id.price_modificator_bs_icon_bg)
        applyShadowColor(brandBgView)

        // A zero percent falls back to a generic title. Any other value is shown with one decimal
        // inside the formatted title.
        val titleText = if (cashbackPercent == 0.0)
            resourceUtils.getString2(R.string.cashback_details_title)
        else resourceUtils.getFormattedString(
            R.string.tariff_detail_cashback_title,
            NumberFormatter.formatDecimal(cashbackPercent, 1)
        )
        val subtitleText =
            if (gazpromAvailable && gazpromCashbackPercent > 0 && !gazpromActive)
                resourceUtils.getFormattedString(
                    R.string.cashback_details_info_gazprom,
                    NumberFormatter.formatDecimal(cashbackPercent, 1),
                    exchangeRate,
                    NumberFormatter.formatDecimal(partialPaymentPercentage, 1),
                    NumberFormatter.formatDecimal(cashbackPercent + gazpromCashbackPercent, 1)
                )
            else
                resourceUtils.getFormattedString(
                    R.string.cashback_details_info,
                    NumberFormatter.formatDecimal(cashbackPercent, 1),
                    exchangeRate,
                    NumberFormatter.formatDecimal(partialPaymentPercentage, 1)
                )
        title.text = titleText
        subtitle.text = subtitleText

        val closeButton = bottomSheetView.findViewById<View>(R.id.price_modificator_bs_close)
        closeButton.setOnSingleClick { DialogUtils.dismiss(bottomSheetDialog) }
        bottomSheetDialog.setContentView(bottomSheetView)

        bottomSheetDialog.setOnShowListener {
            binding.detailedTariffTabContainer.alpha = 0f
        }
        bottomSheetDialog.setOnDismissListener {
            binding.detailedTariffTabContainer.alpha = 1f
        }
        bottomSheetDialog.show()
    }

    /**
     * Null when the fragment has no view or the view's parent is not a View.
     */
    private val parentHeight: Int?
        get() = (view?.parent as? View)?.height

    private fun applyShadowColor(cityBonusImage: View) {
        val c = context
        // outlineSpotShadowColor exists only from API 28. On older devices, or without a context,
        // the shadow is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && c != null) {
            val color = ThemeAttrs.getThemeAttrForContext(c, R.attr.cm_brand_color_80)
            cityBonusImage.outlineSpotShadowColor = color
        }
    }

    fun collapseDetails() {
        // Only delegates to the presenter, which decides whether to collapse and then calls back
        // through collapseSheet.
        presenter.collapseDetails()
    }

    fun isBottomSheetVisible(): Boolean {
        // Returns false before onCreateView has created the behavior. The collapsed state also
        // counts as not visible.
        if (!::detailedTariffBehavior.isInitialized) return false
        val behaviorState = detailedTariffBehavior.state
        return behaviorState == STATE_EXPANDED ||
                behaviorState == STATE_SETTLING ||
                behaviorState == STATE_DRAGGING
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    private fun onTariffPageSelected(index: Int) {
        // Page changes made while the sheet is closed, such as a scrollToTariff call before
        // expanding, are not reported as selections.
        if (isBottomSheetVisible()) {
            presenter.selectTariff(index)
        }
    }

    /**
     * Handed to the adapter as its tap callback, and it passes the modifier and its position to
     * the presenter unchanged.
     */
    private fun onPriceModificatorSelected(priceModificator: PriceModificatorEntity, position: Int) {
        presenter.onPriceModificatorClick(priceModificator, position)
    }

    companion object {
        // Bottom sheet states used by ViewPagerBottomSheetBehavior
        private const val STATE_DRAGGING = 1
        /**
         * These values are compared with the states the custom behavior reports and are also
         * assigned to it, so they must match its numbering.
         */
        private const val STATE_SETTLING = 2
        private const val STATE_EXPANDED = 3
        private const val STATE_COLLAPSED = 4
    }
}
