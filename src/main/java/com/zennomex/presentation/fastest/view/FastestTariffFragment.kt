/*
 * Shows a tariff-choice screen: it inflates the layout, builds a tariff-group grid and a
 * price-modificator list whose clicks go to the injected presenter, and implements the
 * view-contract setters through which the presenter pushes progress, data, selection and price
 * text back. Injection runs in onCreate, so anything reading resourceUtils or appPrefs, such as
 * the adapters and the lazy dimensions, must not be touched earlier. Scrolling fades the title,
 * price and high-demand icon and reshapes the header, while a one-shot pre-draw pass pads short
 * content so that fade can finish. The top inset taken from window insets is passed along with
 * slide offsets to the presenter.
 */
package com.zennomex.presentation.fastest.view

import swipe.SwipeTouchListener
import com.zennomex.core.util.ui.ViewUtils
import backpress.BackPressHandler
import app.core.mvp.BaseFragment
import app.settings.AppPreferences as AppPrefs
import utils.DisplayUtils
import app.core.resources.ResourceProvider
import com.zennomex.R
import com.zennomex.core.ui.view.GridSpacingItemDecoration as SpaceItemDecoration
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.presentation.view.TariffWithPriceHeader
import com.zennomex.presentation.main.MainActivity
import tariffs.ui.PriceModificatorAdapter as PriceModificatorsAdapter
import eltera.FastestTariffClickListener as TariffGroupListener
import eltera.FastestTariffAdapter as TariffsAdapter
import tariffs.fastest.TariffInFastestViewData as Tariff
import presenter.FastestTariffPresenter
import viewcontract.FastestTariffView
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject

class FastestTariffFragment : BaseFragment(), FastestTariffView, BackPressHandler {

    @Inject
    lateinit var presenter: FastestTariffPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var appPrefs: AppPrefs

    private lateinit var tariffsList: RecyclerView
    private lateinit var tariffsAdapter: TariffsAdapter
    private lateinit var priceModificatorsList: RecyclerView
    private lateinit var priceModificatorsAdapter: PriceModificatorsAdapter
    private lateinit var tariffTitle: AppCompatTextView
    private lateinit var tariffSubtitle: AppCompatTextView
    private lateinit var tariffPrice: AppCompatTextView
    private lateinit var highDemandIcon: View
    private lateinit var progressView: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var scrollViewContent: ViewGroup
    private lateinit var tariffHeader: TariffWithPriceHeader
    /**
     * Stays null until the first insets dispatch, and onSlide ignores slides until then.
     */
    private var topInset: Int? = null

    /**
     * These are lazy so that resource lookups wait for injection; the first read is headerHeight
     * in setupScrollListeners, during onCreateView.
     */
    private val fadeDistance = lazy { loadFadeDistance() }
    private val headerHeight = lazy { loadHeaderHeight() }
    private val headerRadius = lazy { loadHeaderRadius() }
    private val headerBackground = lazy { loadHeaderBackground() }

    private fun loadFadeDistance() = resourceUtils.getDimension(R.dimen.tariffs_fade_distance)

    private fun loadHeaderHeight() = resourceUtils.getDimension(R.dimen.tariffs_header_height).toInt()

    private fun loadHeaderRadius() = resourceUtils.getDimension(R.dimen.tariffs_header_corner_radius)

    private fun loadHeaderBackground() = resourceUtils.getDrawable(R.drawable.bg_tariffs_back)

    /**
     * The cast requires the host to be MainActivity, and injecting here, before onCreateView, is
     * what makes the lateinit injected fields usable when the adapters are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tariffs, container, false).apply {
            // Setting a click listener makes the root clickable, so it takes taps that would
            // otherwise reach views behind this fragment.
            setOnClickListener { onRootClick() }

            tariffTitle = findViewById(R.id.tv_tariff_title)
            tariffSubtitle = findViewById(R.id.tv_delivery)
            tariffPrice = findViewById(R.id.tv_price)
            highDemandIcon = findViewById(R.id.high_demand_icon)
            progressView = findViewById(R.id.progress_bar)
            tariffHeader = findViewById(R.id.tariffs_header)
            scrollView = findViewById(R.id.scroll_view)
            scrollViewContent = findViewById(R.id.scroll_view_content)
            tariffsList = findViewById(R.id.tariffs_list)
            // Group check changes go to the presenter by id, and the adapter's checked state is
            // then set back through setSelectedTariffGroups.
            tariffsAdapter = TariffsAdapter(
                object : TariffGroupListener {
                    override fun onTariffChecked(tariffGroupId: Int, isChecked: Boolean) {
                        presenter.onTariffGroupChecked(tariffGroupId, isChecked)
                    }
                },
                resourceUtils,
                false
            )
            tariffsList.adapter = tariffsAdapter
            tariffsList.addItemDecoration(
                SpaceItemDecoration(
                    resourceUtils.getInteger(R.integer.tariffs_span_count),
                    resourceUtils.getDimensionPixelSize(R.dimen.padding_medium),
                    false)
            )
            priceModificatorsList = findViewById(R.id.modificators_list)
            priceModificatorsAdapter = PriceModificatorsAdapter(
                ::onPriceModificatorSelected,
                resourceUtils,
                appPrefs.isDarkThemeEnabled,
            )
            priceModificatorsList.layoutManager = LinearLayoutManager(context)
            priceModificatorsList.adapter = priceModificatorsAdapter

            // The listener returns the insets unchanged and only records the top inset for
            // onSlide.
            ViewCompat.setOnApplyWindowInsetsListener(
                this,
            ) { _, insets ->
                onApplyInsets(insets)
            }
            setupScrollListeners()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached only after onCreateView has assigned every view field, so its
        // first calls to the setters below find them initialized; the saved state comes from
        // BaseFragment.
        presenter.attachView(this, savedPresenterState)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        ViewUtils.setVisible(progressView, isVisible)
    }

    override fun showTariffs(data: List<Tariff>, hasCommonDemandStatus: Boolean) {
        // The list and the common-demand flag go to the adapter together.
        tariffsAdapter.updateData(data, hasCommonDemandStatus)
    }

    override fun showPriceModificators(priceModificators: List<PriceModificatorEntity>) {
        priceModificatorsAdapter.updateModificators(priceModificators)
    }

    override fun setSelectedTariffGroups(tariffGroupIds: Set<Int>) {
        tariffsAdapter.updateSelected(tariffGroupIds)
    }

    override fun setPriceModificatorsVisible(isVisible: Boolean) {
        ViewUtils.setVisible(priceModificatorsList, isVisible)
    }

    override fun setTariffPriceVisible(isVisible: Boolean) {
        ViewUtils.setVisible(tariffPrice, isVisible)
    }

    /**
     * The same text, null included, goes to both the header and the standalone price label so they
     * never disagree.
     */
    override fun setPriceText(text: String?) {
        tariffHeader.setPriceText(text)
        tariffPrice.text = text
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    private inline fun onRootClick() {
        // no op
    }

    private fun onPriceModificatorSelected(entity: PriceModificatorEntity) {
        presenter.onPriceModificatorClick(entity)
    }

    private fun onApplyInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        val decorView = requireActivity().window.decorView
        decorView.getWindowVisibleDisplayFrame(Rect())
        // The top inset is the decor view's top inset plus the status bar height.
        val topInset = DisplayUtils.getDecorTopInset(decorView) + DisplayUtils.getStatusBarHeight(requireContext())
        this.topInset = topInset
        return insets
    }

    private fun setupScrollListeners() {
        scrollViewContent.viewTreeObserver.addOnPreDrawListener(
            PreDrawListener(scrollViewContent, this)
        )

        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener(::onScrolled))
        // The swipe handler is given the header height in pixels.
        scrollView.setOnTouchListener(SwipeTouchListener(headerHeight.value))
    }

    private fun onScrolled(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Alpha falls linearly with scroll: with a fade distance of 100, scrollY 0 gives 1,
        // scrollY 50 gives 0.5, and scrollY 100 gives 0; further scrolling yields negative values.
        val newAlpha = (fadeDistance.value - scrollY) / fadeDistance.value
        tariffTitle.alpha = newAlpha
        tariffPrice.alpha = newAlpha
        highDemandIcon.alpha = newAlpha
        // The header gets its background only once alpha drops below 1, i.e. as soon as scrollY is
        // positive, and loses it again back at the top.
        tariffHeader.background = if (newAlpha < 1f) headerBackground.value else null
        tariffHeader.applyScrollOffset(scrollY, headerHeight.value, headerRadius.value)
    }

    /**
     * A one-shot pass that, once the content has been measured, extends its bottom margin so the
     * scroll range is at least the fade distance.
     */
    private class PreDrawListener(
        private val view: View,
        private val fragment: FastestTariffFragment,
    ) :
        ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener is removed first so the margin is added only once; returning true lets
            // the current frame draw.
            view.viewTreeObserver.removeOnPreDrawListener(this)
            val scrollView = fragment.scrollView
            val scrollViewContent = fragment.scrollViewContent
            val measuredHeight = scrollViewContent.height
            // With a zero size the pass ends here, and since the listener is already removed, the
            // margin stays unchanged.
            if (measuredHeight <= 0 || scrollView.height <= 0) {
                return true
            }
            // Example: content 1100, scroll view 1000, fade distance 300 gives difference 100, so
            // the margin grows by 200 and the scroll range becomes 300. Content that does not
            // scroll (difference of 0 or less) or that already scrolls the full fade distance is
            // left alone.
            val difference = scrollViewContent.height - scrollView.height
            if (difference > 0 && difference < fragment.fadeDistance.value) {
                val layoutParams = scrollViewContent.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin += fragment.fadeDistance.value.toInt() - difference
                scrollViewContent.layoutParams = layoutParams
            }
            return true
        }
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    /**
     * Slides are forwarded together with the recorded top inset; before insets arrive they are
     * dropped.
     */
    fun onSlide(slideOffset: Float) {
        topInset?.let { presenter.onSlide(it, slideOffset) }
    }

    companion object
}
