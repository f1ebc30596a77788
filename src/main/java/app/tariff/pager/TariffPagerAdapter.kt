/*
 * Builds ViewPager pages for a list of DetailedTariff entries: a FastestDetailedTariff gets the
 * fastest-tariff layout and every other tariff gets the standard detail layout. Each page keeps
 * only its tariff id and subscribes to updateSubject, so every setTariffs call rebinds the visible
 * pages by looking that id up in the current list. updatePriceState stores the latest price label
 * and id sets, then pushes them through weak references into the views of the most recently bound
 * fastest page. The scroll setup fades the title and price as the page scrolls, and a one-shot
 * scrollTariffId request scrolls a page back to the top. When the id list changes, setTariffs
 * clears every page subscription and getItemPosition returns POSITION_NONE so the pager recreates
 * all pages.
 */
package app.tariff.pager

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.resources.ColorParser
import app.core.resources.DarkModeHelper
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import app.core.view.setInvisibleState
import app.core.view.setMargins
import app.core.view.setPaddingNullable
import app.core.view.setVisibleState
import app.theme.ThemeImageLoader
import app.ui2.ScrollTouchListener
import app.util.collections.replaceAll
import app.adapters.TariffAdvantageAdapter
import logging.Logger
import city.config.SeasonalTheme
import com.zennomex.R
import com.zennomex.core.ui.view.GridSpacingItemDecoration as GridSpacingDecoration
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import com.zennomex.feature.tariffs.domain.entity.AdditionalParams
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.FastestDetailedTariff
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.presentation.view.TariffWithPriceHeader
import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer
import eltera.FastestTariffAdapter
import eltera.FastestTariffClickListener
import io.reactivex.subjects.PublishSubject as EventStream
import rx.subscribeObservable
import tariffs.pricing.PriceModificatorSelector
import tgf.core.constants.TGFService
import ui.titleview.TitleDescriptionView
import views.setTextOrHide
import tariffs.ui.PriceModificatorAdapter
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * Pages are keyed by their root view. Page content is always read back from tariffs by id, so a
 * page stays correct after the list is replaced, provided the id is still present.
 */
class TariffPagerAdapter(
    private val resourceUtils: ResourceProvider,
    private val colorUtils: ColorParser,
    private val priceModificatorItemClickListener: (PriceModificatorEntity, Int) -> Unit,
    private val fastestTariffClickListener: FastestTariffClickListener,
    private val isDarkThemeEnabled: Boolean,
    private val isPinEtaEnabled: Boolean,
    private val decoration: SeasonalTheme,
    private val logger: Logger,
) : PagerAdapter() {

    /**
     * Replaced in place by setTariffs. Its order defines page positions, and bind methods search
     * it by tariffId.
     */
    private val tariffs = ArrayList<DetailedTariff>()
    /**
     * One-shot request to smooth-scroll the page with this id to the top. A setup method consumes
     * it when it binds that page, and any scroll change on a page clears it.
     */
    private var scrollTariffId: Int? = null
    /**
     * True only inside setTariffs while notifyDataSetChanged runs after the id list changed.
     * getItemPosition reads it to force recreation of every page.
     */
    private var isUpdating = false

    /**
     * Scroll distance over which title, price and demand icon fade from fully visible to
     * transparent. It is also the threshold used by the pre-draw padding logic.
     */
    private val topTitleDelta = resourceUtils.getDimension2(R.dimen.top_title_delta)
    private val topTitleTariffDelta = resourceUtils.getDimension2(R.dimen.top_title_tariff_delta).toInt()
    private val topTitleStartMarginTop = resourceUtils.getDimension2(R.dimen.top_title_start_margin_top)

    /**
     * Every page subscribes to this subject. setTariffs emits Unit on it so each page rebinds from
     * the current list.
     */
    private val updateSubject = EventStream.create<Unit>()

    /**
     * These weak references point at views of the last bound fastest page so updatePriceState can
     * change them without rebinding. They do not keep destroyed pages from being collected, and
     * get() returns null once collected.
     */
    private var priceViewRef: WeakReference<TextView>? = null
    private var headerRef: WeakReference<TariffWithPriceHeader?>? = null
    private var fastestAdapterRef: WeakReference<FastestTariffAdapter?>? = null
    private var discountContainerRef: WeakReference<DiscountContainer?>? = null
    private var priceModificatorsListRef: WeakReference<RecyclerView?>? = null
    private var callOutViewRef: WeakReference<CallOutComponent>? = null
    private var descriptionViewRef: WeakReference<TextView>? = null

    /**
     * Price label from updatePriceState. On the fastest page it takes precedence over the tariff's
     * own priceLabel.
     */
    private var priceLabel: String? = null

    /**
     * Holds one subscription per live page. destroyItem removes a single entry, and
     * clearDisposables disposes them all while leaving the container reusable.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Built on first use. mutate gives this drawable its own state, so changes to it do not leak
     * into other users of the same resource.
     */
    private val cheapIcon: Drawable by lazy { createCheapIconDrawable() }

    /**
     * Copies of the sets last passed to updatePriceState. bindFastestDetails reads them so a newly
     * created fastest page starts with the current availability and selection.
     */
    private var availableTariffIds = HashSet<Int>()
    private var selectedTariffIds = HashSet<Int>()

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until getCount().
     */
    fun getTariffIdAt(position: Int): Int {
        return tariffs[position].tariffId
    }

    /**
     * Keeps existing pages when only their content changed, and recreates all pages when the
     * ordered id list differs.
     */
    fun setTariffs(newData: List<DetailedTariff>) {
        val tariffIdsList = tariffs.map { it.tariffId }
        val newTariffIdsList = newData.map { it.tariffId }
        // The comparison is order-sensitive. For example, [1,2] against [2,1] counts as a change,
        // while the same ids in the same order only trigger a rebind.
        if (tariffIdsList != newTariffIdsList) {
            // Old pages are about to be replaced, so their subscriptions are disposed first. This
            // stops them from receiving the emission below.
            clearDisposables()
            isUpdating = true
        }
        tariffs.replaceAll(newData)
        // Surviving page subscriptions rebind from the new list. Delivery goes through observeOn
        // on the main thread, so it happens after this method returns.
        updateSubject.onNext(Unit)
        // With isUpdating set, the pager calls getItemPosition during this call and destroys and
        // re-instantiates every page. Otherwise it keeps the current pages.
        notifyDataSetChanged()
        isUpdating = false
    }

    fun setScrollTariffId(tariffId: Int?) {
        scrollTariffId = tariffId
    }

    private fun createCheapIconDrawable(): Drawable {
        return resourceUtils.getDrawable(R.drawable.ic_cheap_tariff_16dp).mutate()
    }

    /**
     * Picks the layout by runtime type and returns the view itself as the page key that
     * isViewFromObject compares against.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val detailedTariff: DetailedTariff = tariffs[position]
        val view =
            if (detailedTariff is FastestDetailedTariff) createFastestTariffView(container, detailedTariff) else createTariffView(
                container,
                detailedTariff
            )
        container.addView(view)
        return view
    }

    /**
     * Inflates the fastest layout, configures its fixed call-out style and grid spacing, then
     * binds once directly and again on every update emission.
     */
    private fun createFastestTariffView(container: ViewGroup, currentPageData: FastestDetailedTariff): View {
        val view = container.inflateLayoutAttached(R.layout.layout_fastest_tariff_advantage_screen)

        val discountContainer = view.findViewById<DiscountContainer>(R.id.discount_container_view)
        val fastestTariffGroupsRecycler = view.findViewById<RecyclerView>(R.id.fastest_tariff_groups_recycler)
        val tariffName = view.findViewById<TextView>(R.id.tariff_title)
        val priceTextView = view.findViewById<TextView>(R.id.tariff_price)
        val priceIcon = view.findViewById<ImageView>(R.id.tariff_price_demand_status_icon)
        val header = view.findViewById<TariffWithPriceHeader>(R.id.tariff_header)
        val tariffDescription = view.findViewById<TextView>(R.id.tariff_description)
        val priceModificatorsList =
            view.findViewById<RecyclerView>(R.id.tariff_detailed_price_modificators_list)
        val scrollView = view.findViewById<NestedScrollView>(R.id.tariff_detail_nested_scroll)
        val tariffDetailContainer = view.findViewById<ConstraintLayout>(R.id.tariff_detail_container)
        val spaceView = view.findViewById<View>(R.id.space_view)
        val callOutView = view.findViewById<CallOutComponent>(R.id.call_out_view)
        callOutView.setBackgroundMode(CallOutComponent.BackgroundMode.DefaultColor())
        callOutView.setImage(R.drawable.ic_wait, CallOutComponent.ImageType.ICON, resourceUtils.getColor(R.color.deep_100))
        val span = resourceUtils.getInt(R.integer.fastest_tariff_groups_recycler_span_count)
        val spacing = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_tariff_details_tariffs_margin)
        // The grid decoration uses the span count and spacing from resources, with false as its
        // third argument.
        fastestTariffGroupsRecycler.addItemDecoration(GridSpacingDecoration(span, spacing, false))
        // Each setTariffs call rebinds this page from the current list. The direct call below does
        // the first bind. The subscription lives in disposables until the id list changes or the
        // page is destroyed.
        val disposable = updateSubject.hide().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeObservable({
            bindFastestTariff(
                discountContainer,
                currentPageData.tariffId,
                fastestTariffGroupsRecycler,
                tariffName,
                priceTextView,
                priceIcon,
                header,
                tariffDescription,
                priceModificatorsList,
                scrollView,
                tariffDetailContainer,
                spaceView,
                callOutView,
                container.context
            )
        }, Timber.Forest::e)
        disposables.add(disposable)
        // The disposable is stored on the root view under this id so destroyItem can find and
        // dispose exactly this page's subscription.
        view.setTag(R.id.tariff_detail_nested_scroll, disposable)
        bindFastestTariff(
            discountContainer,
            currentPageData.tariffId,
            fastestTariffGroupsRecycler,
            tariffName,
            priceTextView,
            priceIcon,
            header,
            tariffDescription,
            priceModificatorsList,
            scrollView,
            tariffDetailContainer,
            spaceView,
            callOutView,
            container.context
        )
        return view
    }

    /**
     * Same structure as the fastest page but binds through bindTariff. It passes null for the
     * advantages list, so the tariff-card branch in bindTariffDetails has no view to fill.
     */
    private fun createTariffView(container: ViewGroup, currentPageData: DetailedTariff): View {
        val view = container.inflateLayoutAttached(R.layout.layout_tariff_advantage_screen)
        val tariffName = view.findViewById<TextView>(R.id.tariff_name)
        val priceOverTariffTextView = view.findViewById<TextView>(R.id.price_over_tariff)
        val tariffPrice = view.findViewById<TextView>(R.id.tariff_price)
        val tariffHeader = view.findViewById<TariffWithPriceHeader>(R.id.tariff_header)
        val oldPriceTextView = view.findViewById<TextView>(R.id.tariff_old_price)
        val progressView = view.findViewById<CircleProgressBarComponent>(R.id.loading_progress_bar)
        val callOutView = view.findViewById<CallOutComponent>(R.id.call_out_view)
        val tariffTitle = view.findViewById<TextView>(R.id.tariff_title)
        val tariffDescription = view.findViewById<TextView>(R.id.tariff_description)
        val tariffCars = view.findViewById<TextView>(R.id.tariff_cars)
        val carImageView = view.findViewById<ImageView>(R.id.tariff_car_image)
        val discountContainer = view.findViewById<DiscountContainer>(R.id.discount_container_view)
        val modificatorsListView =
            view.findViewById<RecyclerView>(R.id.tariff_detailed_price_modificators_list)
        val cheapIconView = view.findViewById<ImageView>(R.id.cheap_icon)
        val priceDemandStatusIcon = view.findViewById<ImageView>(R.id.tariff_price_demand_status_icon)
        val scrollView = view.findViewById<NestedScrollView>(R.id.tariff_detail_nested_scroll)
        val tariffDetailContainer = view.findViewById<ConstraintLayout>(R.id.tariff_detail_container)
        val tariffInfoGrid = view.findViewById<TableLayout>(R.id.tariff_info_grid)

        // The seasonal image is only turned visible for NEW_YEAR and stays in its layout state
        // otherwise. The safe call covers layouts without that view.
        if (decoration == SeasonalTheme.NEW_YEAR) {
            view.findViewById<ImageView>(R.id.decoration_ny_img)?.let {
                it.visibility = View.VISIBLE
                it.setImageResource(R.drawable.decoration_ny_img_bg_tariff_details)
            }
        }
        val disposable = updateSubject.hide().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeObservable({
            bindTariff(
                currentPageData.tariffId,
                priceDemandStatusIcon,
                tariffPrice,
                tariffHeader,
                oldPriceTextView,
                progressView,
                tariffTitle,
                tariffDescription,
                tariffCars,
                callOutView,
                carImageView,
                discountContainer,
                modificatorsListView,
                null,
                scrollView,
                tariffDetailContainer,
                cheapIconView,
                container.context,
                !currentPageData.isPromocodeInfoHide,
                tariffName,
                priceOverTariffTextView,
                tariffInfoGrid,
            )
        }, Timber.Forest::e)
        disposables.add(disposable)
        // Same tag key as on the fastest page, so destroyItem handles both page types the same
        // way.
        view.setTag(R.id.tariff_detail_nested_scroll, disposable)
        bindTariff(
            currentPageData.tariffId,
            priceDemandStatusIcon,
            tariffPrice,
            tariffHeader,
            oldPriceTextView,
            progressView,
            tariffTitle,
            tariffDescription,
            tariffCars,
            callOutView,
            carImageView,
            discountContainer,
            modificatorsListView,
            null,
            scrollView,
            tariffDetailContainer,
            cheapIconView,
            container.context,
            !currentPageData.isPromocodeInfoHide,
            tariffName,
            priceOverTariffTextView,
            tariffInfoGrid,
        )
        return view
    }

    /**
     * Lays out name/value pairs in a two-column table, filling left then right. It hides the table
     * when the list is null or empty.
     */
    private fun bindAdditionalParams(
        gridLayout: TableLayout,
        additionalParams: List<AdditionalParams>?,
    ) {
        // Clears old rows first so a rebind does not duplicate them.
        gridLayout.removeAllViews()
        gridLayout.setVisibleState(!(additionalParams.isNullOrEmpty()))
        additionalParams?.takeIf { it.isNotEmpty() }?.let {
            val marginSide = gridLayout.context.resources.getDimensionPixelSize(R.dimen.margin_12dp)
            val marginBottom = gridLayout.context.resources.getDimensionPixelSize(R.dimen.margin_4dp)
            // Even indices form the left column with right-side padding, and odd indices the right
            // column with left-side padding. The gap between the columns is therefore split across
            // both cells.
            val views = it.mapIndexed { index, param ->
                when (index % 2) {
                    1 -> TitleDescriptionView(gridLayout.context).apply {
                        setTitle(param.name)
                        setDescription(param.value)
                        setPaddingNullable(left = marginSide, bottom = marginBottom)
                    }

                    else -> TitleDescriptionView(gridLayout.context).apply {
                        setTitle(param.name)
                        setDescription(param.value)
                        setPaddingNullable(right = marginSide, bottom = marginBottom)
                    }
                }
            }.toMutableList()
            // An odd count gets an invisible filler so the last row has two cells
            if (it.size % 2 == 1) {
                TitleDescriptionView(gridLayout.context).apply {
                    setTitle("")
                    setDescription("")
                    setPaddingNullable(left = marginSide)
                    setMargins(bottom = marginBottom)
                    setInvisibleState(true)
                }.let {
                    views.add(it)
                }
            }

            // i takes the values 1, 3, 5 and so on, pairing each odd view with the one before it.
            // An odd total would leave the last view unpaired.
            for (i in 1 until views.size step 2) {
                addRow(gridLayout, views[i - 1], views[i])
            }
        }
    }

    private fun addRow(gridLayout: TableLayout, v1: View, v2: View) {
        val tableRow = TableRow(gridLayout.context).apply {
            // Both cells share one params object with weight 0.5, so extra row width is split
            // evenly between the columns.
            val params = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.5f)
            addView(v1, params)
            addView(v2, params)
        }
        gridLayout.addView(tableRow)
    }

    /**
     * Rebinds a standard page. The page returns early if its id is no longer in the list, then
     * binds header, details, and finally scroll handling, which measures the result.
     */
    private fun bindTariff(
        tariffId: Int,
        tariffPriceDemandStatusIcon: ImageView,
        tariffPrice: TextView,
        tariffHeader: TariffWithPriceHeader,
        oldPriceTextView: TextView,
        progressView: CircleProgressBarComponent?,
        tariffTitle: TextView,
        tariffDescription: TextView,
        tariffCars: TextView,
        tariffCallOutView: CallOutComponent,
        carImageView: ImageView,
        discountContainer: DiscountContainer,
        priceModificatorsListView: RecyclerView,
        tariffAdvantages: RecyclerView?,
        scrollView: NestedScrollView,
        tariffDetailContainer: ConstraintLayout,
        cheapIconView: ImageView,
        context: Context,
        discountContainerVisible: Boolean,
        tariffName: TextView,
        priceOverTariffTextView: TextView,
        tariffInfoGrid: TableLayout,
    ) {
        // A missing id leaves the views as they were, for example on a page that is about to be
        // destroyed after a list change.
        val tariff = tariffs.firstOrNull { it.tariffId == tariffId } ?: return

        bindAdditionalParams(tariffInfoGrid, tariff.additionalParams)

        tariffName.setVisibleState(!tariff.tabName.isNullOrBlank())

        tariffName.text = tariff.tabName

        // isPriceHidden returns false, so the price shows only when it is available and the label
        // is not blank.
        val showPrice = tariff.isPriceAvailable &&
            !tariff.priceLabel.isNullOrBlank() && !isPriceHidden(tariff)

        bindPriceHeader(
            tariff,
            tariffHeader,
            cheapIconView,
            tariffPriceDemandStatusIcon,
            tariffPrice,
            oldPriceTextView,
            progressView,
            showPrice,
            priceOverTariffTextView,
            tariffCallOutView
        )

        bindTariffDetails(
            tariffTitle,
            tariff,
            tariffDescription,
            tariffCars,
            carImageView,
            discountContainer,
            discountContainerVisible,
            priceModificatorsListView,
            tariffAdvantages,
            context
        )

        // Runs after the bindings so its pre-draw listener measures the updated content. Each call
        // adds another one-shot listener and replaces the scroll listeners.
        setupDetailScroll(
            tariffDetailContainer,
            scrollView,
            tariff,
            tariffTitle,
            tariffPrice,
            tariffPriceDemandStatusIcon
        )
    }

    private fun bindFastestTariff(
        discountContainer: DiscountContainer,
        tariffId: Int,
        fastestTariffGroupsRecycler: RecyclerView,
        tariffName: TextView,
        priceTextView: TextView,
        priceIcon: ImageView,
        header: TariffWithPriceHeader,
        tariffDescription: TextView,
        priceModificatorsList: RecyclerView,
        scrollView: NestedScrollView,
        tariffDetailContainer: ConstraintLayout,
        spaceView: View,
        callOutView: CallOutComponent,
        context: Context,
    ) {
        // Returns early both when the id is gone and when the entry under that id is no longer a
        // FastestDetailedTariff.
        val tariff = tariffs.firstOrNull { it.tariffId == tariffId } as? FastestDetailedTariff ?: return

        // The override label counts as well. For example, a tariff with a null priceLabel but an
        // override of "500" still shows the price, as long as the price is available.
        val showPrice = tariff.isPriceAvailable
            && (!tariff.priceLabel.isNullOrBlank() || !priceLabel.isNullOrBlank())

        bindFastestPrice(priceTextView, priceIcon, header, tariff, showPrice)

        bindFastestDetails(
            tariff,
            fastestTariffGroupsRecycler,
            discountContainer,
            tariffName,
            tariffDescription,
            priceModificatorsList,
            callOutView
        )

        setupFastestScroll(
            tariffDetailContainer,
            scrollView,
            tariff,
            spaceView,
            tariffName,
            priceTextView,
            priceIcon,
            header
        )
    }

    /**
     * Always returns false, so every check built on it passes.
     */
    private fun isPriceHidden(tariff: DetailedTariff): Boolean =
        false

    /**
     * Binds the price header, cheap icon, old price, demand icon, price-over text and call-out. It
     * also wires the header's loading state to clear or restore these views.
     */
    private fun bindPriceHeader(
        tariff: DetailedTariff,
        header: TariffWithPriceHeader,
        cheapIconView: ImageView,
        stateIcon: ImageView,
        priceTextView: TextView,
        oldPriceTextView: TextView,
        progressView: CircleProgressBarComponent?,
        showPrice: Boolean,
        priceOverTariffTextView: TextView,
        callOutView: CallOutComponent,
    ) {
        val showCheapIcon = tariff.isPriceAvailable && tariff.hasCheapPrice && !isPriceHidden(tariff)
        val showOldPrice = tariff.isPriceAvailable && tariff.oldPriceLabel != null &&
            tariff.oldPriceLabel.isNullOrBlank().not() && isPriceHidden(tariff).not()

        // Both flags are computed from isPriceHidden, so here both are always true.
        header.setPriceNeedShow(!isPriceHidden(tariff))
        header.setOldPriceNeedShow(!isPriceHidden(tariff))
        // On each header state change, LOADING clears price texts and hides icons, and the
        // price-over text hides while loading. This listener replaces any earlier one on the same
        // header.
        header.setOnStateChangeListener { state ->
            val isLoading = state == TariffWithPriceHeader.HeaderState.LOADING
            updateLoadingState(
                cheapIconView,
                stateIcon,
                header,
                priceTextView,
                oldPriceTextView,
                progressView,
                isLoading
            )
            priceOverTariffTextView.setVisibleState(
                tariff.priceOverTariff.isNullOrBlank().not() && isLoading.not()
            )
        }
        // Starts each bind in the non-loading state. That only hides the progress view, and the
        // texts set below fill in the values.
        updateLoadingState(
            cheapIconView,
            stateIcon,
            header,
            priceTextView,
            oldPriceTextView,
            progressView,
            false
        )
        priceTextView.text = tariff.priceLabel
        priceTextView.setVisibleState(showPrice)

        header.setTitleText(tariff.title)
        header.setPriceText(tariff.priceLabel)

        cheapIconView.setImageDrawable(cheapIcon)
        cheapIconView.setVisibleState(showCheapIcon)

        oldPriceTextView.apply {
            // Adds the strike-through with a bitwise or, so repeated binds keep the flag set
            // without toggling it.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            text = tariff.oldPriceLabel
            setVisibleState(showOldPrice)
        }

        bindDemandStatusIcon(stateIcon, tariff.demandStatusIconRes, showPrice)

        priceOverTariffTextView.apply {
            setVisibleState(tariff.priceOverTariff.isNullOrBlank().not())
            text = tariff.priceOverTariff
        }

        callOutView.setText(tariff.callOutViewText)
        callOutView.setVisibleState(tariff.callOutViewVisibility)
        callOutView.setBackgroundMode(CallOutComponent.BackgroundMode.DefaultColor())
        // The icon is set only when one is given. With null, the call-out keeps whatever icon it
        // had before.
        tariff.callOutViewIcon?.let {
            callOutView.setImage(
                it,
                CallOutComponent.ImageType.ICON,
                resourceUtils.getColor(R.color.deep_100)
            )
        }
    }

    /**
     * Entering loading blanks the price texts and hides the cheap and demand icons. Leaving
     * loading only hides the progress view, so those views come back only through the next bind.
     */
    private fun updateLoadingState(
        cheapIconView: ImageView,
        stateIcon: ImageView,
        header: TariffWithPriceHeader,
        priceTextView: TextView,
        oldPriceTextView: TextView,
        progressView: CircleProgressBarComponent?,
        isLoading: Boolean,
    ) {
        if (isLoading) {
            priceTextView.text = null
            header.setPriceText(null)
            oldPriceTextView.text = null
            cheapIconView.setVisibleState(false)
            stateIcon.setVisibleState(false)
        }
        progressView?.setVisibleState(isLoading)
    }

    /**
     * Fills title, cars, description, car image, discount container, modifiers and optional tariff
     * cards from one tariff.
     */
    private fun bindTariffDetails(
        tariffTitle: TextView,
        tariff: DetailedTariff,
        tariffDescription: TextView,
        tariffCars: TextView,
        carImageView: ImageView,
        discountContainer: DiscountContainer,
        discountInfoVisible: Boolean,
        priceModificatorsListView: RecyclerView,
        tariffAdvantages: RecyclerView?,
        context: Context,
    ) {

        tariffTitle.setTextOrHide(tariff.title)
        isPriceHidden(tariff)
        val carsNotEmpty = tariff.carsDescription.isNullOrBlank().not()

        tariffCars.apply {
            // The cars line and, below, the description are hidden whenever the call-out is shown,
            // even if they have text.
            setVisibleState(carsNotEmpty && !tariff.callOutViewVisibility)
            text = tariff.carsDescription
        }

        val descriptionNotEmpty = tariff.description.isNullOrBlank().not()

        tariffDescription.apply {
            setVisibleState(descriptionNotEmpty && !tariff.callOutViewVisibility)
            text = tariff.description
        }

        // A present image makes the view visible and loads it for the current dark-mode state of
        // the view's resources. A null image hides the view.
        tariff.carImage?.let {
            carImageView.setVisibleState(true)
            ThemeImageLoader.loadThemeImage(
                carImageView,
                it,
                DarkModeHelper.isDarkModeActive(carImageView.context.resources)
            )
        } ?: carImageView.setVisibleState(false)

        discountContainer.apply {
            setVisibleState(discountInfoVisible)
            // The container always receives the tariff's city, service and id, even when it is
            // hidden.
            selectTariff(tariff.cityId, tariff.service, tariff.tariffId)
        }

        bindPriceModificators(priceModificatorsListView, tariff.priceModificators, tariff.tariffId)

        // The cards are shown only for a non-null, non-empty list. The else branch hides the
        // advantages view, and both branches do nothing when that view is null, as on standard
        // pages.
        tariff.tariffCards?.takeIf {
            it.isNotEmpty()
        }?.run {
            tariffAdvantages?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            tariffAdvantages?.adapter = TariffAdvantageAdapter(this, colorUtils, resourceUtils, isDarkThemeEnabled)
        } ?: run {
            tariffAdvantages?.setVisibleState(false)
        }
    }

    /**
     * Writes the price into the fastest page and records the price view and header. Later
     * updatePriceState calls then go to this page.
     */
    private fun bindFastestPrice(
        priceTextView: TextView,
        priceIcon: ImageView,
        header: TariffWithPriceHeader,
        tariff: FastestDetailedTariff,
        showPrice: Boolean,
    ) {
        // The override label wins when non-null. A blank override still replaces the tariff label
        // here, even though showPrice then depends on the tariff label.
        priceTextView.text = priceLabel ?: tariff.priceLabel
        priceTextView.setVisibleState(showPrice)
        priceViewRef = WeakReference(priceTextView)

        // The demand icon is always hidden on the fastest page.
        priceIcon.setVisibleState(false)

        header.setTitleText(tariff.title)
        header.setPriceText(priceLabel ?: tariff.priceLabel)
        headerRef = WeakReference(header)
    }

    /**
     * Creates a fresh group adapter on every bind, seeded with the current selected ids. It
     * records the views that updatePriceState updates later.
     */
    private fun bindFastestDetails(
        tariff: FastestDetailedTariff,
        fastestTariffGroupsRecycler: RecyclerView,
        discountContainer: DiscountContainer,
        tariffName: TextView,
        tariffDescription: TextView,
        priceModificatorsList: RecyclerView,
        callOutView: CallOutComponent,
    ) {
        val adapter = FastestTariffAdapter(fastestTariffClickListener, resourceUtils, isPinEtaEnabled)
        // The adapter gets a flag telling whether the modifiers include a demand modifier.
        val withDemand = PriceModificatorSelector.hasDemandModificator(tariff.priceModificators)
        adapter.updateData(tariff.fastestTariffGroups, withDemand)
        adapter.updateSelected(selectedTariffIds)

        fastestTariffGroupsRecycler.adapter = adapter
        fastestAdapterRef = WeakReference(adapter)

        discountContainer.apply {
            // Unlike standard pages, the discount container is always visible here.
            setVisibleState(true)
            setFastestTariffs(tariff.cityId, tariff.service, availableTariffIds, selectedTariffIds)
        }
        discountContainerRef = WeakReference(discountContainer)

        tariffName.setTextOrHide(tariff.title)

        // Only the text is set here. Visibility is switched by updatePriceState depending on
        // whether call-out text exists.
        tariffDescription.apply {
            text = tariff.description
        }

        bindPriceModificators(priceModificatorsList, tariff.priceModificators, tariff.tariffId)
        priceModificatorsListRef = WeakReference(priceModificatorsList)

        // Only the last bound fastest page is reachable through these references. If several
        // fastest pages were bound, earlier ones stop receiving pushes.
        callOutViewRef = WeakReference(callOutView)
        descriptionViewRef = WeakReference(tariffDescription)
    }

    /**
     * The icon is hidden when the price is not shown or no resource is given. Otherwise it shows
     * the given drawable.
     */
    private fun bindDemandStatusIcon(view: ImageView, demandStatusIconRes: Int?, needShowPrice: Boolean) {
        if (needShowPrice.not() || demandStatusIconRes == null) {
            view.setVisibleState(false)
            return
        }

        view.setImageResource(demandStatusIconRes)
        view.setVisibleState(true)
    }

    /**
     * Shows the modifier list or hides it when empty. An existing adapter is reused, and the click
     * callback gets the tariff id captured when the adapter was first created.
     */
    private fun bindPriceModificators(
        priceModificatorsListView: RecyclerView,
        priceModificators: List<PriceModificatorEntity>,
        tariffId: Int,
    ) {
        // Disabling nested scrolling lets the list move with the surrounding NestedScrollView
        // instead of scrolling by itself.
        ViewCompat.setNestedScrollingEnabled(priceModificatorsListView, false)

        if (priceModificators.isEmpty()) {
            priceModificatorsListView.setVisibleState(false)
            // An empty list keeps the previous adapter and items and only hides the view.
            return
        }

        priceModificatorsListView.setVisibleState(true)
        // The !is test also covers null, so any non-linear or missing layout manager is replaced
        // with a vertical LinearLayoutManager.
        if (priceModificatorsListView.layoutManager == null ||
            priceModificatorsListView.layoutManager !is LinearLayoutManager
        ) {
            priceModificatorsListView.layoutManager = LinearLayoutManager(priceModificatorsListView.context)
        }
        val modificatorAdapter = priceModificatorsListView.adapter
        // When the adapter is reused, the tariffId argument is ignored. Clicks keep reporting the
        // id captured when that adapter was created.
        if (modificatorAdapter is PriceModificatorAdapter) {
            modificatorAdapter.updateModificators(priceModificators)
            return
        }

        val newModificatorsAdapter = PriceModificatorAdapter(
            { model -> priceModificatorItemClickListener(model, tariffId) },
            resourceUtils,
            isDarkThemeEnabled
        )
        newModificatorsAdapter.updateModificators(priceModificators)
        priceModificatorsListView.adapter = newModificatorsAdapter
    }

    /**
     * Pads short overflowing content so the fade can complete, fades the header texts with scroll,
     * and serves a pending scroll-to-top request for this tariff.
     */
    private fun setupDetailScroll(
        tariffDetailContainer: ConstraintLayout,
        scrollView: NestedScrollView,
        tariff: DetailedTariff,
        tariffTitle: TextView,
        tariffPrice: TextView,
        tariffPriceDemandStatusIcon: ImageView,
    ) {
        tariffDetailContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removes itself first, so the adjustment runs once per bind on the first pre-draw
                // after layout.
                tariffDetailContainer.viewTreeObserver.removeOnPreDrawListener(this)
                if (tariffDetailContainer.height > 0 && scrollView.height > 0) {
                    val scrollDiff = tariffDetailContainer.height - scrollView.height
                    // For example, with a delta of 100, a container height of 1050 and a scroll
                    // view height of 1000, the diff is 50. The bottom margin becomes base + 50,
                    // making the scroll range exactly 100 so the fade can reach 0.
                    if (scrollDiff > 0 && scrollDiff < topTitleDelta) {
                        val params =
                            tariffDetailContainer.layoutParams as ViewGroup.MarginLayoutParams
                        // The first margin seen is stored in the tag. Later binds start from that
                        // original value instead of adding to an already enlarged margin.
                        val baseMargin = tariffDetailContainer.getTag(R.id.tariff_detail_container) as? Int
                            ?: params.bottomMargin
                        tariffDetailContainer.setTag(R.id.tariff_detail_container, baseMargin)
                        params.bottomMargin = baseMargin + topTitleDelta.toInt() - scrollDiff
                    }
                }
                return true
            }
        })
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollTariffId = null
            // For example, with a delta of 100, a scrollY of 25 gives an alpha of 0.75, and a
            // scrollY of 100 gives 0.
            val alpha = (topTitleDelta - scrollY).toFloat() / topTitleDelta.toFloat()
            tariffTitle.alpha = alpha
            tariffPrice.alpha = alpha
            tariffPriceDemandStatusIcon.alpha = alpha
        })
        scrollView.setOnTouchListener(ScrollTouchListener(topTitleTariffDelta))

        // The local copy is needed because the property is a mutable var and cannot be smart-cast.
        val scrollTariffId = scrollTariffId
        if (scrollTariffId != null && scrollTariffId == tariff.tariffId) {
            // The scroll is posted so it runs after layout, animating to the top over a duration
            // of 1000. The request is cleared right away so it fires only once.
            scrollView.post {
                scrollView.smoothScrollTo(0, 0, 1000)
            }
            this.scrollTariffId = null
        }
    }

    /**
     * Same flow as setupDetailScroll, but it pads with spaceView's height instead of a margin and
     * also moves the header with the scroll.
     */
    private fun setupFastestScroll(
        tariffDetailContainer: ConstraintLayout,
        scrollView: NestedScrollView,
        tariff: FastestDetailedTariff,
        spaceView: View,
        tariffTitle: TextView,
        tariffPrice: TextView,
        tariffPriceDemandStatusIcon: ImageView,
        header: TariffWithPriceHeader,
    ) {
        tariffDetailContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                tariffDetailContainer.viewTreeObserver.removeOnPreDrawListener(this)
                if (tariffDetailContainer.height > 0 && scrollView.height > 0) {
                    val scrollDiff = tariffDetailContainer.height - scrollView.height
                    if (scrollDiff > 0 && scrollDiff < topTitleDelta) {
                        // The height is set absolutely to delta minus diff, for example 100 - 50 =
                        // 50, so repeated binds do not accumulate and no stored base value is
                        // needed.
                        spaceView.layoutParams.height = topTitleDelta.toInt() - scrollDiff
                    }
                }
                return true
            }
        })

        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollTariffId = null
            val alpha = (topTitleDelta - scrollY).toFloat() / topTitleDelta.toFloat()
            tariffTitle.alpha = alpha
            tariffPrice.alpha = alpha
            tariffPriceDemandStatusIcon.alpha = alpha
            // The header also gets the raw scrollY along with the two title dimensions, so it can
            // position itself for the current offset.
            header.applyScrollOffset(scrollY, topTitleTariffDelta, topTitleStartMarginTop)
        })
        scrollView.setOnTouchListener(ScrollTouchListener(topTitleTariffDelta))

        val scrollTariffId = scrollTariffId
        if (scrollTariffId != null && scrollTariffId == tariff.tariffId) {
            scrollView.post {
                scrollView.smoothScrollTo(0, 0, 1000)
            }
            this.scrollTariffId = null
        }
    }

    /**
     * Disposes every page subscription. Pages created earlier then no longer rebind on setTariffs
     * until they are recreated.
     */
    fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Stores the new price label and copies of the id sets for future binds, then updates the last
     * bound fastest page's live views without a full rebind.
     */
    fun updatePriceState(
        cityId: Int,
        service: TGFService,
        priceLabel: String?,
        availableTariffIds: Set<Int>,
        selectedTariffIds: Set<Int>,
        callOutViewText: String?,
        priceModificators: List<PriceModificatorEntity>,
    ) {
        // The call-out shows only for non-blank text, and the description is shown exactly when
        // the call-out is not.
        val isCallOutViewVisible = callOutViewText.isNullOrBlank().not()
        this.priceLabel = priceLabel

        this@TariffPagerAdapter.availableTariffIds = HashSet(availableTariffIds)
        this@TariffPagerAdapter.selectedTariffIds = HashSet(selectedTariffIds)

        // Each reference is null when no fastest page has been bound or its view was collected,
        // and the update is then skipped.
        priceViewRef?.get()?.text = priceLabel
        headerRef?.get()?.setPriceText(priceLabel)
        fastestAdapterRef?.get()?.updateSelected(selectedTariffIds)
        callOutViewRef?.get()?.setVisibleState(isCallOutViewVisible)
        callOutViewRef?.get()?.setText(callOutViewText)
        descriptionViewRef?.get()?.setVisibleState(isCallOutViewVisible.not())
        discountContainerRef?.get()?.setFastestTariffs(
            cityId,
            service,
            availableTariffIds,
            selectedTariffIds
        )
        // When the list already holds a PriceModificatorAdapter, the passed id is ignored and only
        // the items change.
        priceModificatorsListRef?.get()?.let { list ->
            bindPriceModificators(list, priceModificators, 2000000)
        }
    }

    /**
     * Removing the page's disposable from the composite also disposes it, so the destroyed page
     * stops reacting to updates.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        ((view as? View)?.getTag(R.id.tariff_detail_nested_scroll) as? io.reactivex.disposables.Disposable)?.let { disposables.remove(it) }
        container.removeView(view as? View)
    }

    override fun getCount(): Int {
        return tariffs.size
    }

    /**
     * During an id-list change every page reports POSITION_NONE and is recreated. Otherwise the
     * default result keeps pages in place.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (isUpdating) POSITION_NONE else super.getItemPosition(obj)
    }

    /**
     * instantiateItem returns the root view as the key, so a page matches only its own view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    companion object
}
