/*
 * Builds ViewPager pages of tariff details, one per entry in the tariff list.
 * FastestDetailedTariff entries get the fastest-tariff layout and all other entries get the
 * regular one. submitTariffs replaces the list and emits on selectionSubject, and every live page
 * subscribes to it and rebinds by looking up its tariff id. A change in the id sequence instead
 * disposes all subscriptions and makes the pager recreate every page. updateTariffState writes
 * price, selection, call-out and modifier changes straight into the views of the last bound
 * fastest page through weak references, and stores the price and id sets so later binds use them.
 * Scrolling a page fades its top title, price and demand icon.
 */
package app.tariffs.pager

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
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import collectionutil.updateCollection
import com.zennomex.R
import com.zennomex.core.ui.view.FastestTariffsColumnDividerDecoration
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import com.zennomex.feature.tariffs.domain.entity.AdditionalParams
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.FastestDetailedTariff
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.presentation.view.TariffWithPriceHeader
import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer
import app.core3.ColorParser
import app.core3.DarkThemeChecker
import app.core3.ResourceProvider
import app.city.Occasion
import events.EventSubject
import app.tariff3.FastestTariffAdapter
import app.tariff3.FastestTariffClickListener
import app.log.TaggedLogger
import logging.AppLogger
import mainthread.UiSchedulers
import presentation.ThemeImageLoader
import tariffs.ui.PriceModificatorAdapter
import price.modificator.TariffPriceModificators
import rxutil.subscribeBy
import schedulers.BackgroundSchedulers
import tariffcards.TariffCardsAdapter
import tgf.core.constants.TGFService
import titledesc.TitleDescriptionView
import ui.widget.ScrollGuardTouchListener
import viewutil.inflateViewAttached
import viewutil.setInvisible
import viewutil.setMargins
import viewutil.setPadding
import viewutil.setVisible
import views.setTextOrHide
import java.lang.ref.WeakReference

/**
 * Адаптер для ViewPager, который отображает блок с описанием выбранного тарифа.
 * Каждая страница отображает данные конкретного тарифа: название, цену, описание,
 * модификаторы и при необходимости список доступных тарифов внутри "самого быстрого".
 */
class TariffPagerAdapter(
    private val resourceUtils: ResourceProvider,
    private val colorUtils: ColorParser,
    private val priceModificatorItemClickListener: (PriceModificatorEntity, Int) -> Unit,
    private val fastestTariffClickListener: FastestTariffClickListener,
    private val isDarkThemeEnabled: Boolean,
    private val isPinEtaEnabled: Boolean,
    private val decoration: Occasion,
    private val logger: TaggedLogger
) : PagerAdapter() {

    /**
     * Inflates the regular page, finds its views once and binds them in two ways. The first is an
     * immediate call below. The second is a subscription that repeats the same bind on every
     * selectionSubject emission. The page view itself is returned as the pager's key object, which
     * isViewFromObject relies on.
     */
    private fun inflateTariffPage(parent: ViewGroup, tariff: DetailedTariff): View {
        val page = parent.inflateViewAttached(R.layout.layout_tariff_advantage_screen)

        val tariffName = page.findViewById<TextView>(R.id.tariff_name)
        val priceOverTariffTextView: TextView = page.findViewById(R.id.price_over_tariff)
        val priceView = page.findViewById<TextView>(R.id.tariff_price)
        val headerWithPrice = page.findViewById<TariffWithPriceHeader>(R.id.tariff_header)
        val oldPriceView = page.findViewById<TextView>(R.id.tariff_old_price)
        val progressView = page.findViewById<CircleProgressBarComponent>(R.id.loading_progress_bar)
        val callOutView = page.findViewById<CallOutComponent>(R.id.call_out_view)
        val titleView = page.findViewById<TextView>(R.id.tariff_title)
        val descriptionView = page.findViewById<TextView>(R.id.tariff_description)
        val carsView = page.findViewById<TextView>(R.id.tariff_cars)
        val carView = page.findViewById<ImageView>(R.id.tariff_car_image)
        val discountContainerView = page.findViewById<DiscountContainer>(R.id.discount_container_view)
        val priceModificatorsList = page.findViewById<RecyclerView>(R.id.tariff_detailed_price_modificators_list)
        val cheapIcon = page.findViewById<ImageView>(R.id.cheap_icon)
        val demandStatusIcon = page.findViewById<ImageView>(R.id.tariff_price_demand_status_icon)
        val nestedScrollView = page.findViewById<NestedScrollView>(R.id.tariff_detail_nested_scroll)
        val tariffDetailContainer: ConstraintLayout = page.findViewById(R.id.tariff_detail_container)
        val tariffInfoGrid = page.findViewById<TableLayout>(R.id.tariff_info_grid)

        // The decoration image view is accessed with safe calls, so a layout without
        // decoration_ny_img simply skips this step instead of crashing.
        if (decoration == Occasion.NEW_YEAR) {
            val decorationBg = page.findViewById<ImageView>(R.id.decoration_ny_img)
            decorationBg?.visibility = View.VISIBLE
            decorationBg?.setImageResource(R.drawable.decoration_ny_img_bg_tariff_details)
        }

        // Each page keeps its own subscription until the page is destroyed or clearDisposables
        // runs. A rebind looks the tariff up by id,
        // so it shows the latest data for that id.
        val subscription =
            selectionSubject.observe()
                .subscribeOn(BackgroundSchedulers.background())
                .observeOn(UiSchedulers.ui())
                .subscribeBy(
                    onError = AppLogger.Companion::e,
                    onNext = {
                        bindTariffPage(
                            tariff,
                            demandStatusIcon,
                            priceView,
                            headerWithPrice,
                            oldPriceView,
                            progressView,
                            titleView,
                            descriptionView,
                            carsView,
                            callOutView,
                            carView,
                            discountContainerView,
                            priceModificatorsList,
                            nestedScrollView = nestedScrollView,
                            tariffDetailContainer = tariffDetailContainer,
                            cheapIcon = cheapIcon,
                            parent = parent,
                            tariffName = tariffName,
                            priceOverTariffTextView = priceOverTariffTextView,
                            tariffInfoGrid = tariffInfoGrid
                        )
                    }
                )
        // The disposer is keyed by the page view, which is the same object instantiateItem
        // returns. destroyItem can therefore find and run it when the pager drops this page.
        pageDisposers[page] = { subscription.dispose() }

        // Binds at once because emissions only reach the subscription after being rescheduled onto
        // the UI scheduler. Without this call the page would be added to the container empty until
        // the next submitTariffs.
        bindTariffPage(
            tariff,
            demandStatusIcon,
            priceView,
            headerWithPrice,
            oldPriceView,
            progressView,
            titleView,
            descriptionView,
            carsView,
            callOutView,
            carView,
            discountContainerView,
            priceModificatorsList,
            nestedScrollView = nestedScrollView,
            tariffDetailContainer = tariffDetailContainer,
            cheapIcon = cheapIcon,
            parent = parent,
            tariffName = tariffName,
            priceOverTariffTextView = priceOverTariffTextView,
            tariffInfoGrid = tariffInfoGrid
        )
        return page
    }

    /**
     * Counterpart of inflateTariffPage for FastestDetailedTariff. It also subscribes to
     * selectionSubject, registers a disposer under the page view and binds immediately. Setup that
     * never changes per tariff is done once here rather than in the rebind path: the call-out mode
     * and icon, and the column decoration of the groups recycler.
     */
    private fun inflateFastestPage(parent: ViewGroup, tariff: FastestDetailedTariff): View {
        val page = parent.inflateViewAttached(R.layout.layout_fastest_tariff_advantage_screen)

        val callOutView = page.findViewById<CallOutComponent>(R.id.call_out_view)
        val fastestTariffGroupsRecycler = page.findViewById<RecyclerView>(R.id.fastest_tariff_groups_recycler)
        val titleView = page.findViewById<TextView>(R.id.tariff_title)
        val priceView = page.findViewById<TextView>(R.id.tariff_price)
        val demandStatusIcon = page.findViewById<ImageView>(R.id.tariff_price_demand_status_icon)
        val headerWithPrice = page.findViewById<TariffWithPriceHeader>(R.id.tariff_header)
        val descriptionView = page.findViewById<TextView>(R.id.tariff_description)
        val priceModificatorsList = page.findViewById<RecyclerView>(R.id.tariff_detailed_price_modificators_list)
        val nestedScrollView = page.findViewById<NestedScrollView>(R.id.tariff_detail_nested_scroll)
        val tariffDetailContainer: ConstraintLayout = page.findViewById(R.id.tariff_detail_container)
        val spaceView: View = page.findViewById(R.id.space_view)
        val discountContainerView = page.findViewById<DiscountContainer>(R.id.discount_container_view)

        // The call-out background mode and wait icon are set only at inflation. A rebind of this
        // page does not touch them, so they stay as set here.
        callOutView.setBackgroundMode(CallOutComponent.CallOutMode.DefaultColorMode())
        callOutView.setImageResource(
            drawableId = R.drawable.ic_wait,
            type = CallOutComponent.ImageType.ICON,
            colorId = resourceUtils.getColor(R.color.deep_100)
        )

        // The span count and the margin are read from resources on each inflation and passed to
        // FastestTariffsColumnDividerDecoration together with a false flag.
        val fastestTariffsVerticalSpanCount = resourceUtils.getInteger(
            R.integer.fastest_tariff_groups_recycler_span_count
        )
        val marginBetweenFastestTariffs = resourceUtils.getDimensionPixelSize(R.dimen.fastest_tariff_details_tariffs_margin)
        fastestTariffGroupsRecycler.j(
            FastestTariffsColumnDividerDecoration(
                fastestTariffsVerticalSpanCount,
                marginBetweenFastestTariffs,
                false
            )
        )

        val subscription =
            selectionSubject.observe()
                .subscribeOn(BackgroundSchedulers.background())
                .observeOn(UiSchedulers.ui())
                .subscribeBy(
                    onError = AppLogger.Companion::e,
                    onNext = {
                        bindFastestPage(
                            currentTariff = tariff,
                            demandStatusIcon = demandStatusIcon,
                            titleView = titleView,
                            priceView = priceView,
                            header = headerWithPrice,
                            descriptionView = descriptionView,
                            fastestTariffGroupRecycler = fastestTariffGroupsRecycler,
                            priceModificatorsList = priceModificatorsList,
                            nestedScrollView = nestedScrollView,
                            tariffDetailContainer = tariffDetailContainer,
                            spaceView = spaceView,
                            parent = parent,
                            discountsContainerView = discountContainerView,
                            callOutView = callOutView
                        )
                    }
                )
        // Same ownership rule as the regular page: the subscription lives until destroyItem or
        // clearDisposables runs this disposer.
        pageDisposers[page] = { subscription.dispose() }

        bindFastestPage(
            currentTariff = tariff,
            demandStatusIcon = demandStatusIcon,
            titleView = titleView,
            priceView = priceView,
            header = headerWithPrice,
            descriptionView = descriptionView,
            fastestTariffGroupRecycler = fastestTariffGroupsRecycler,
            priceModificatorsList = priceModificatorsList,
            nestedScrollView = nestedScrollView,
            tariffDetailContainer = tariffDetailContainer,
            spaceView = spaceView,
            parent = parent,
            discountsContainerView = discountContainerView,
            callOutView = callOutView
        )
        return page
    }

    /**
     * Current tariffs in pager order. Position p in the pager shows tariffs[p], and binds find
     * their tariff here by id rather than keeping the object captured at inflation.
     */
    private val tariffs = mutableListOf<DetailedTariff>()

    /**
     * Replaced with fresh copies by updateTariffState. bindFastestTariff reads them when it
     * creates a new adapter or refreshes the discount container, so a rebind shows the latest
     * selection.
     */
    private var availableTariffIds = hashSetOf<Int>()
    private var selectedTariffIds = hashSetOf<Int>()

    /**
     * Scroll distance over which the top title fades from fully visible to transparent. It is also
     * the target extra scroll range that the pre-draw listeners top up for short content.
     */
    private val topTitleDelta: Float = resourceUtils.getDimension(R.dimen.top_title_delta)
    private val topTitleTariffDelta: Int = resourceUtils.getDimension(R.dimen.top_title_tariff_delta).toInt()
    private val topTitleStartMarginTop = resourceUtils.getDimension(R.dimen.top_title_start_margin_top)

    /**
     * A single mutated drawable is created on first use and set on the cheap icon of every regular
     * page. mutate gives it its own state instead of sharing it with other drawables loaded from
     * the same resource.
     */
    private val cheapIconDrawable: Drawable by lazy {
        resourceUtils.getDrawable(R.drawable.ic_cheap_tariff_16dp).mutate()
    }

    /**
     * Maps each live page view to the action that disposes its selection subscription. Entries are
     * removed by destroyItem and all cleared by clearDisposables.
     */
    private val pageDisposers = HashMap<Any, () -> Unit>()

    /**
     * Emitted by submitTariffs after the list is updated. Every subscribed page rebinds in
     * response.
     */
    private val selectionSubject: EventSubject<Unit> = EventSubject.create()

    /**
     * Price text from the last updateTariffState call. On fastest pages it takes precedence over
     * the tariff's own priceLabel.
     */
    private var priceLabelOverride: String? = null

    /**
     * These references point at views of the most recently bound fastest page only. Each fastest
     * bind overwrites them, so updateTariffState reaches that one page. Weak references let a
     * destroyed page's views be collected.
     */
    private var priceRef: WeakReference<TextView>? = null
    private var headerRef: WeakReference<TariffWithPriceHeader>? = null
    private var fastestAdapterRef: WeakReference<FastestTariffAdapter>? = null
    private var discountContainerRef: WeakReference<DiscountContainer>? = null
    private var priceModificatorsRef: WeakReference<RecyclerView>? = null
    private var callOutRef: WeakReference<CallOutComponent>? = null
    private var descriptionRef: WeakReference<TextView>? = null
    /**
     * Tariff id that should receive one posted scroll-view call when its page is next bound. The
     * matching bind clears it, and so does any scroll change on any page.
     */
    private var pendingTariffId: Int? = null
    /**
     * True only while submitTariffs runs notifyDataSetChanged after the id sequence changed. This
     * makes getItemPosition report every page as gone.
     */
    private var dataChanging: Boolean = false

    /**
     * Runs every stored disposer and empties the map. Pages stay attached but stop rebinding on
     * later emissions until they are recreated by instantiateItem.
     */
    fun clearDisposables() {
        pageDisposers.values.forEach { it() }
        pageDisposers.clear()
    }

    private fun isPriceHidden(tariff: DetailedTariff): Boolean {
        return false
    }

    fun setPendingTariffId(tariffId: Int?) {
        pendingTariffId = tariffId
    }

    /**
     * The icon is shown only when the price is shown and a resource id is present. Either
     * condition failing hides it, so a page that loses its price also loses a stale demand icon.
     */
    private fun updateDemandStatus(view: ImageView, demandStatusIconRes: Int?, needShowPrice: Boolean) {
        if (!needShowPrice || demandStatusIconRes == null) {
            view.setVisible(false)
            return
        }
        view.setImageResource(demandStatusIconRes)
        view.setVisible(true)
    }

    override fun getCount(): Int {
        return tariffs.size
    }

    /**
     * Pages are keyed by their own root view, so the view and the key object must be the same
     * instance.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Returning POSITION_NONE makes the ViewPager destroy and re-instantiate each page during
     * notifyDataSetChanged. Otherwise the default result keeps existing pages, which then refresh
     * through selectionSubject.
     */
    override fun getItemPosition(`object`: Any): Int {
        return if (dataChanging) {
            POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }
    }

    /**
     * The subscription is disposed before the view is removed. This stops a page that is leaving
     * the pager from binding again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        pageDisposers.remove(view)?.invoke()
        container.removeView(view as? View)
    }

    /**
     * Updates the list and decides whether pages can be kept. Lists are compared in order, so
     * [1,2,3] to [1,3] and [1,2] to [2,1] both count as changes and force full recreation. [1,2,3]
     * with new prices keeps the pages and rebinds them through the emission.
     */
    fun submitTariffs(newData: List<DetailedTariff>) {
        val currentTariffIds = tariffs.map {
            it.tariffId
        }

        val newTariffIds = newData.map {
            it.tariffId
        }

        // Subscriptions are disposed first, so pages about to be destroyed do not rebind against
        // the new list in between.
        if (currentTariffIds != newTariffIds) {
            clearDisposables()
            dataChanging = true
        }

        tariffs.updateCollection(newData)
        // Emits before notifyDataSetChanged. The rebinds themselves arrive later on the UI
        // scheduler and find tariffs by id in the already updated list.
        selectionSubject.emit(Unit)
        notifyDataSetChanged()
        dataChanging = false
    }

    /**
     * The tariff type at this position decides the layout. The page is added to the container here
     * and returned as the key object.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val tariff = tariffs[position]
        val page = if (tariff is FastestDetailedTariff) {
            inflateFastestPage(container, tariff)
        } else {
            inflateTariffPage(container, tariff)
        }
        container.addView(page)
        return page
    }

    /**
     * Shows the modifier list only when it is non-empty. An existing PriceModificatorAdapter is
     * reused and just given the new items, so its click callback keeps the tariffId captured when
     * it was first created. A later call with a different tariffId changes the reported id only if
     * a new adapter has to be built.
     */
    private fun bindPriceModificators(
        priceModificatorsList: RecyclerView,
        priceModificators: List<PriceModificatorEntity>,
        tariffId: Int
    ) {
        // Nested scrolling is turned off so the list does not run its own nested scroll inside the
        // page's NestedScrollView.
        ViewCompat.setNestedScrollingEnabled(priceModificatorsList, false)
        if (priceModificators.isEmpty()) {
            priceModificatorsList.setVisible(false)
            return
        }
        priceModificatorsList.setVisible(true)

        // A linear layout manager is installed only when none is set or the current one is of
        // another kind. An existing one is left as it is on rebind.
        if (priceModificatorsList.layoutManager == null ||
            priceModificatorsList.layoutManager !is LinearLayoutManager
        ) {
            priceModificatorsList.layoutManager = LinearLayoutManager(priceModificatorsList.context)
        }

        val adapter = priceModificatorsList.adapter
        if (adapter is PriceModificatorAdapter) {
            adapter.updateModificators(priceModificators)
            return
        }

        priceModificatorsList.adapter = PriceModificatorAdapter(
            clickCallback = { onPriceModificatorClicked(tariffId, it) },
            resources = resourceUtils,
            isDarkThemeEnabled = isDarkThemeEnabled
        ).apply {
            updateModificators(priceModificators)
        }
    }

    /**
     * Rebuilds the parameter table from scratch on every bind, so repeated binds do not stack
     * rows. A null or empty list leaves the table empty and hidden.
     */
    private fun bindAdditionalParams(gridLayout: TableLayout, additionalParams: List<AdditionalParams>?) {
        gridLayout.removeAllViews()
        gridLayout.setVisible(additionalParams.isNullOrEmpty().not())
        if (additionalParams.isNullOrEmpty()) {
            return
        }

        // Параметры выводятся по два в строке; при нечётном количестве добавляется невидимая ячейка.
        val horizontalMargin = gridLayout.context.resources.getDimensionPixelSize(R.dimen.margin_12dp)
        // Cells at even indexes form the left column and get a right margin. Odd indexes form the
        // right column and get a left margin. Both columns get the same bottom margin.
        val bottomMargin = gridLayout.context.resources.getDimensionPixelSize(R.dimen.margin_4dp)
        val titleDescriptionViews = additionalParams
            .mapIndexed { index, additionalParam ->
                if (index % 2 == 1) {
                    TitleDescriptionView(gridLayout.context).apply {
                        title = additionalParam.name
                        description = additionalParam.value
                    }.also {
                        it.setMargins(left = horizontalMargin, bottom = bottomMargin)
                    }
                } else {
                    TitleDescriptionView(gridLayout.context).apply {
                        title = additionalParam.name
                        description = additionalParam.value
                    }.also {
                        it.setMargins(right = horizontalMargin, bottom = bottomMargin)
                    }
                }
            }
            .toMutableList()

        // With an odd count the last row would lack a partner. An invisible blank cell keeps the
        // table columns aligned, and it still takes up layout space.
        if (additionalParams.size % 2 == 1) {
            TitleDescriptionView(gridLayout.context).apply {
                title = ""
                description = ""
            }.also {
                it.setMargins(left = horizontalMargin)
                it.setPadding(bottom = bottomMargin)
                it.setInvisible(true)
            }.run {
                titleDescriptionViews.add(this)
            }
        }

        // After padding the list size is even, so stepping from 1 by 2 reaches only odd indexes.
        // For example, 3 parameters give 4 cells, the loop runs for 1 and 3, and it adds rows
        // (0,1) and (2,3).
        for (itemPreviousIndex in 1 .. titleDescriptionViews.size step 2) {
            addTableRow(gridLayout, titleDescriptionViews[itemPreviousIndex - 1], titleDescriptionViews[itemPreviousIndex])
        }
    }

    /**
     * Both cells share one LayoutParams with weight 0.5, so spare row width is split evenly
     * between the two columns.
     */
    private fun addTableRow(gridLayout: TableLayout, firstView: View, secondView: View) {
        val tableRow = TableRow(gridLayout.context)
        val tableRowParams = TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT,
            TableRow.LayoutParams.WRAP_CONTENT,
            0.5f
        )
        tableRow.addView(firstView, tableRowParams)
        tableRow.addView(secondView, tableRowParams)
        gridLayout.addView(tableRow)
    }

    /**
     * Adapts the page's view set to bindTariff, passing the parent's context and showing the
     * discount container unless the tariff hides promo-code info. Only the captured tariff's id is
     * used, and the rest comes from the current list.
     */
    private fun bindTariffPage(
        currentTariff: DetailedTariff,
        demandStatusIcon: ImageView,
        priceView: TextView,
        tariffHeaderWithPrice: TariffWithPriceHeader,
        oldPriceView: TextView,
        progressView: CircleProgressBarComponent,
        titleView: TextView,
        descriptionView: TextView,
        carsView: TextView,
        callOutView: CallOutComponent,
        carView: ImageView,
        discountsContainer: DiscountContainer,
        priceModificatorsList: RecyclerView,
        cardsList: RecyclerView? = null,
        nestedScrollView: NestedScrollView,
        tariffDetailContainer: ConstraintLayout,
        cheapIcon: ImageView,
        parent: ViewGroup,
        tariffName: TextView,
        priceOverTariffTextView: TextView,
        tariffInfoGrid: TableLayout
    ) {
        bindTariff(
            tariffId = currentTariff.tariffId,
            demandStatusIcon = demandStatusIcon,
            priceView = priceView,
            tariffHeaderWithPrice = tariffHeaderWithPrice,
            tariffOldPriceView = oldPriceView,
            progressView = progressView,
            titleView = titleView,
            descriptionView = descriptionView,
            carsView = carsView,
            callOutView = callOutView,
            carView = carView,
            discountsContainer = discountsContainer,
            priceModificatorsList = priceModificatorsList,
            cardList = cardsList,
            nestedScrollView = nestedScrollView,
            tariffDetailContainer = tariffDetailContainer,
            cheapIcon = cheapIcon,
            context = parent.context,
            isDiscountContainerVisible = !currentTariff.isPromocodeInfoHide,
            tariffName = tariffName,
            priceOverTariffTextView = priceOverTariffTextView,
            tariffInfoGrid = tariffInfoGrid
        )
    }

    /**
     * Adapts the fastest page's views to bindFastestTariffDetails. Like the regular page, it
     * passes only the captured tariff's id.
     */
    private fun bindFastestPage(
        currentTariff: FastestDetailedTariff,
        demandStatusIcon: ImageView,
        titleView: TextView,
        priceView: TextView,
        header: TariffWithPriceHeader,
        descriptionView: TextView,
        fastestTariffGroupRecycler: RecyclerView,
        priceModificatorsList: RecyclerView,
        nestedScrollView: NestedScrollView,
        tariffDetailContainer: ConstraintLayout,
        spaceView: View,
        discountsContainerView: DiscountContainer,
        parent: ViewGroup,
        callOutView: CallOutComponent
    ) {
        bindFastestTariffDetails(
            tariffId = currentTariff.tariffId,
            recyclerView = fastestTariffGroupRecycler,
            titleView = titleView,
            priceView = priceView,
            priceIcon = demandStatusIcon,
            tariffHeader = header,
            tariffDescription = descriptionView,
            priceModificatorsList = priceModificatorsList,
            scrollView = nestedScrollView,
            spaceView = spaceView,
            context = parent.context,
            discountsContainerView = discountsContainerView,
            callOutView = callOutView,
            tariffDetailContainer = tariffDetailContainer
        )
    }

    /**
     * Reorders the arguments to match the listener's (modificator, tariffId) signature.
     */
    private fun onPriceModificatorClicked(tariffId: Int, priceModificator: PriceModificatorEntity) {
        priceModificatorItemClickListener(priceModificator, tariffId)
    }

    /**
     * Central bind for a regular page. It returns silently when the id is no longer in the list,
     * which can happen between a list change and the page's destruction. Otherwise it binds the
     * parameters and tab name, then the price block, then the details, and finally wires
     * scrolling.
     */
    private fun bindTariff(
        tariffId: Int,
        demandStatusIcon: ImageView,
        priceView: TextView,
        tariffHeaderWithPrice: TariffWithPriceHeader,
        tariffOldPriceView: TextView,
        progressView: CircleProgressBarComponent,
        titleView: TextView,
        descriptionView: TextView,
        carsView: TextView,
        callOutView: CallOutComponent,
        carView: ImageView,
        discountsContainer: DiscountContainer,
        priceModificatorsList: RecyclerView,
        cardList: RecyclerView?,
        nestedScrollView: NestedScrollView,
        tariffDetailContainer: ConstraintLayout,
        cheapIcon: ImageView,
        context: Context,
        isDiscountContainerVisible: Boolean,
        tariffName: TextView,
        priceOverTariffTextView: TextView,
        tariffInfoGrid: TableLayout
    ) {
        val tariff = tariffs.firstOrNull {
            it.tariffId == tariffId
        } ?: return
        bindAdditionalParams(tariffInfoGrid, tariff.additionalParams)
        tariffName.setVisible(!tariff.tabName.isNullOrBlank())
        tariffName.text = tariff.tabName

        // The price counts as shown only when the tariff marks it available and has a non-blank
        // label. The same flag later decides whether the demand icon may appear.
        val hasPriceVisible = tariff.isPriceAvailable && !tariff.priceLabel.isNullOrBlank()

        val shouldShowPrice = hasPriceVisible
            && !isPriceHidden(tariff)

        bindPriceBlock(
            tariff = tariff,
            header = tariffHeaderWithPrice,
            cheapIcon = cheapIcon,
            demandStatusIcon = demandStatusIcon,
            priceView = priceView,
            oldPriceView = tariffOldPriceView,
            progressView = progressView,
            shouldShowPrice = shouldShowPrice,
            priceOverTariffTextView = priceOverTariffTextView,
            callOutView = callOutView,
        )

        bindTariffDetails(
            titleView = titleView,
            tariff = tariff,
            carsView = carsView,
            descriptionView = descriptionView,
            container = discountsContainer,
            isContainerVisible = isDiscountContainerVisible,
            priceModificatorsList = priceModificatorsList,
            cardList = cardList,
            carView = carView,
            context = context
        )

        setupDetailScroll(
            detailContainer = tariffDetailContainer,
            scrollView = nestedScrollView,
            tariff = tariff,
            titleView = titleView,
            priceView = priceView,
            demandIcon = demandStatusIcon
        )
    }

    /**
     * Sets the header, price, old price, cheap icon, demand icon, price-over-tariff line and
     * call-out. It also registers a header state listener that switches between loading and loaded
     * views.
     */
    private fun bindPriceBlock(
        tariff: DetailedTariff,
        header: TariffWithPriceHeader,
        cheapIcon: ImageView,
        demandStatusIcon: ImageView,
        priceView: TextView,
        oldPriceView: TextView,
        progressView: CircleProgressBarComponent,
        shouldShowPrice: Boolean,
        priceOverTariffTextView: TextView,
        callOutView: CallOutComponent
    ) {
        // The cheap icon and the struck old price both require an available price. The old price
        // additionally needs a non-blank label.
        val hasCheapPrice = tariff.isPriceAvailable &&
            tariff.hasCheapPrice &&
            !isPriceHidden(tariff)
        val hasOldPrice = tariff.isPriceAvailable &&
            !tariff.oldPriceLabel.isNullOrBlank() &&
            !isPriceHidden(tariff)

        header.setPriceNeedShow(!isPriceHidden(tariff))
        header.setOldPriceNeedShow(!isPriceHidden(tariff))
        // Registered on every bind. While the header is LOADING, the listener clears the prices
        // and hides the icons and the price-over-tariff line. The line reappears on a later state
        // only if its text is non-blank.
        header.setOnStateChangeListener {
            val isLoading = it == TariffWithPriceHeader.State.LOADING
            applyLoadingState(
                view = cheapIcon,
                demandIcon = demandStatusIcon,
                header = header,
                priceView = priceView,
                oldPriceView = oldPriceView,
                progressView = progressView,
                isLoading = isLoading
            )
            priceOverTariffTextView.setVisible(
                !tariff.priceOverTariff.isNullOrBlank() &&
                    !isLoading
            )
        }
        // Applied as not loading, which only hides the progress view. The texts and icons are
        // restored by the assignments that follow, so this call must stay before them.
        applyLoadingState(
            view = cheapIcon,
            demandIcon = demandStatusIcon,
            header = header,
            priceView = priceView,
            oldPriceView = oldPriceView,
            progressView = progressView,
            isLoading = false
        )
        priceView.text = tariff.priceLabel
        priceView.setVisible(shouldShowPrice)
        header.setTitleText(tariff.title)
        header.setPriceText(tariff.priceLabel)
        cheapIcon.setImageDrawable(cheapIconDrawable)
        cheapIcon.setVisible(hasCheapPrice)

        // The strike-through flag is combined with OR, so repeated binds leave it set exactly
        // once.
        oldPriceView.paintFlags = oldPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        oldPriceView.text = tariff.oldPriceLabel
        oldPriceView.setVisible(hasOldPrice)

        updateDemandStatus(demandStatusIcon, tariff.demandStatusIconRes, shouldShowPrice)
        // On bind the line follows its text alone. Only the header's loading state listener also
        // takes loading into account.
        priceOverTariffTextView.setVisible(!tariff.priceOverTariff.isNullOrBlank())
        priceOverTariffTextView.text = tariff.priceOverTariff

        // The icon is updated only when the tariff provides one. With a null icon, whatever icon
        // the view already had is kept.
        callOutView.setText(tariff.callOutViewText)
        callOutView.setVisible(tariff.callOutViewVisibility)
        callOutView.setBackgroundMode(CallOutComponent.CallOutMode.DefaultColorMode())
        tariff.callOutViewIcon?.let {
            callOutView.setImageResource(
                drawableId = it,
                type = CallOutComponent.ImageType.ICON,
                colorId = resourceUtils.getColor(R.color.deep_100)
            )
        }
    }

    /**
     * Loading clears the price texts and hides the cheap and demand icons. Leaving loading only
     * hides the progress view, so callers must restore texts and icons themselves.
     */
    private fun applyLoadingState(
        view: ImageView,
        demandIcon: ImageView,
        header: TariffWithPriceHeader,
        priceView: TextView,
        oldPriceView: TextView,
        progressView: CircleProgressBarComponent?,
        isLoading: Boolean
    ) {
        if (isLoading) {
            priceView.text = null
            header.setPriceText(null)
            oldPriceView.text = null
            view.setVisible(false)
            demandIcon.setVisible(false)
        }
        progressView?.setVisible(isLoading)
    }

    /**
     * Binds the title, car text, description, car image, discount container and modifiers. While
     * the call-out is visible, the car text and description are hidden even if they have content.
     */
    private fun bindTariffDetails(
        titleView: TextView,
        tariff: DetailedTariff,
        carsView: TextView,
        descriptionView: TextView,
        container: DiscountContainer,
        isContainerVisible: Boolean,
        priceModificatorsList: RecyclerView,
        cardList: RecyclerView?,
        carView: ImageView,
        context: Context
    ) {
        titleView.setTextOrHide(tariff.title)

        isPriceHidden(tariff)

        val isCallOutVisible = tariff.callOutViewVisibility
        carsView.setVisible(
            !tariff.carsDescription.isNullOrBlank() &&
                !isCallOutVisible
        )

        carsView.text = tariff.carsDescription

        descriptionView.setVisible(
            !tariff.description.isNullOrBlank() &&
                !isCallOutVisible
        )

        descriptionView.text = tariff.description

        // A null image hides the view. Otherwise the image is loaded with the current dark-theme
        // flag read from the view's resources.
        val carImage = tariff.carImage
        if (carImage != null) {
            carView.setVisible(true)
            ThemeImageLoader.load(carView, carImage, DarkThemeChecker.isDarkTheme(carView.context.resources))
        } else {
            carView.setVisible(false)
        }

        // The container is asked to select this tariff even when hidden, so its state matches the
        // tariff if it is later shown.
        container.setVisible(isContainerVisible)
        container.selectTariff(tariff.cityId, tariff.service, tariff.tariffId)

        bindPriceModificators(
            priceModificatorsList = priceModificatorsList,
            priceModificators = tariff.priceModificators,
            tariffId = tariff.tariffId
        )

        cardList?.let { list ->
            tariff.tariffCards?.takeIf { it.isNotEmpty() }?.also { cards ->
                list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                list.adapter = TariffCardsAdapter(cards, colorUtils, resourceUtils, isDarkThemeEnabled)
            } ?: list.setVisible(false)
        }
    }

    /**
     * Wires scroll behaviour of a regular page: it tops up a short scroll range once after layout
     * and fades the top title on scroll. It also handles the pending tariff id.
     */
    private fun setupDetailScroll(
        detailContainer: ConstraintLayout,
        scrollView: NestedScrollView,
        tariff: DetailedTariff,
        titleView: TextView,
        priceView: TextView,
        demandIcon: ImageView
    ) {
        // A new one-shot listener is added on each bind and removes itself on the first pre-draw.
        // Heights are read only after layout, and zero heights skip the adjustment.
        detailContainer.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    detailContainer.viewTreeObserver.removeOnPreDrawListener(this)
                    if (detailContainer.height > 0 && scrollView.height > 0) {
                        val diff = detailContainer.height - scrollView.height
                        // When the content is taller than the viewport by less than topTitleDelta,
                        // the scroll range could not reach the point where the title fully fades.
                        // Example: with delta 100 and diff 40, the bottom margin is set to 60, so
                        // the content can scroll the full 100.
                        if (diff > 0 && diff < topTitleDelta) {
                            val params = detailContainer.layoutParams as
                                ViewGroup.MarginLayoutParams
                            // The margin is set, not added to, so a rebind gives the same margin.
                            params.bottomMargin = topTitleDelta.toInt() - diff
                        }
                    }
                    return true
                }
            }
        )

        // Setting the listener replaces any earlier one, so rebinding does not stack scroll
        // handlers. Every scroll change also drops the pending tariff id.
        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                pendingTariffId = null
                // Example: with a delta of 100, scrollY 25 gives alpha 0.75, and scrollY 100 gives
                // 0.
                val alpha = (topTitleDelta - scrollY) / topTitleDelta
                titleView.alpha = alpha
                priceView.alpha = alpha
                demandIcon.alpha = alpha
            }
        )

        // Like the scroll listener, setting this touch listener replaces the one from an earlier
        // bind.
        scrollView.setOnTouchListener(ScrollGuardTouchListener(topTitleTariffDelta))

        // Acts only when this page's tariff is the pending one. The call on the scroll view is
        // posted so it runs after the current pass, and the id is cleared so only one bind
        // consumes it.
        val pendingId = pendingTariffId
        if (pendingId != null && pendingId == tariff.tariffId) {
            scrollView.post {
                scrollView.W(0, 0, 1000)
            }
            pendingTariffId = null
        }
    }

    /**
     * Creates a fresh FastestTariffAdapter on every bind with the current groups, the demand flag
     * and the stored selection. It then records weak references so updateTariffState can reach
     * this page's views.
     */
    private fun bindFastestTariff(
        currentTariff: FastestDetailedTariff,
        fastestTariffGroupsRecycler: RecyclerView,
        discountsContainerView: DiscountContainer,
        titleView: TextView,
        descriptionView: TextView,
        priceModificatorsList: RecyclerView,
        callOutView: CallOutComponent
    ) {
        // The demand flag is derived from the tariff's own modifiers at bind time. Later modifier
        // updates from updateTariffState do not recompute it.
        val adapter = FastestTariffAdapter(
            tariffClickListener = fastestTariffClickListener,
            resources = resourceUtils,
            enablePinIcon = isPinEtaEnabled
        ).apply {
            val hasPriceModificatorWithDemandValue =
                TariffPriceModificators.hasDemandModificator(currentTariff.priceModificators)
            setTariffs(currentTariff.fastestTariffGroups, hasPriceModificatorWithDemandValue)
            setSelectedIds(selectedTariffIds)
        }
        fastestTariffGroupsRecycler.adapter = adapter
        fastestAdapterRef = WeakReference(adapter)

        // The discount container on the fastest page is always visible. It is given the stored
        // available and selected id sets.
        discountsContainerView.setVisible(true)
        discountsContainerView.selectFastestTariffs(
            cityId = currentTariff.cityId,
            service = currentTariff.service,
            availableTariffIds = availableTariffIds,
            selectedTariffIds = selectedTariffIds
        )
        discountContainerRef = WeakReference(discountsContainerView)
        titleView.setTextOrHide(currentTariff.title)
        descriptionView.text = currentTariff.description

        bindPriceModificators(
            priceModificatorsList = priceModificatorsList,
            priceModificators = currentTariff.priceModificators,
            tariffId = currentTariff.tariffId
        )
        priceModificatorsRef = WeakReference(priceModificatorsList)

        // These references feed the call-out and description toggling in updateTariffState.
        callOutRef = WeakReference(callOutView)
        descriptionRef = WeakReference(descriptionView)
    }

    /**
     * Writes the price with priceLabelOverride taking precedence over the tariff's label, in both
     * the text view and the header. It also records both views for later updates.
     */
    private fun bindFastestPrice(
        priceView: TextView,
        priceIcon: ImageView,
        header: TariffWithPriceHeader,
        tariff: FastestDetailedTariff,
        shouldShowPrice: Boolean
    ) {
        priceView.text = priceLabelOverride ?: tariff.priceLabel
        priceView.setVisible(shouldShowPrice)
        priceRef = WeakReference(priceView)

        // The demand icon is always hidden on the fastest page, whatever the tariff carries.
        priceIcon.setVisible(false)
        header.setTitleText(tariff.title)
        header.setPriceText(priceLabelOverride ?: tariff.priceLabel)
        headerRef = WeakReference(header)
    }

    /**
     * Central bind for a fastest page. It returns when the id is missing or no longer maps to a
     * FastestDetailedTariff.
     */
    private fun bindFastestTariffDetails(
        tariffId: Int,
        recyclerView: RecyclerView,
        titleView: TextView,
        priceView: TextView,
        priceIcon: ImageView,
        tariffHeader: TariffWithPriceHeader,
        tariffDescription: TextView,
        priceModificatorsList: RecyclerView,
        scrollView: NestedScrollView,
        tariffDetailContainer: ConstraintLayout,
        spaceView: View,
        discountsContainerView: DiscountContainer,
        context: Context,
        callOutView: CallOutComponent
    ) {
        val tariff = tariffs.firstOrNull {
            it.tariffId == tariffId
        } as? FastestDetailedTariff ?: return

        // Either label can make the price visible. For example, a blank tariff label with a set
        // override still shows the price, using the override text.
        val shouldShowPrice = tariff.isPriceAvailable &&
            (!tariff.priceLabel.isNullOrBlank() || !priceLabelOverride.isNullOrBlank())

        bindFastestPrice(
            priceView = priceView,
            priceIcon = priceIcon,
            header = tariffHeader,
            tariff = tariff,
            shouldShowPrice = shouldShowPrice
        )

        bindFastestTariff(
            currentTariff = tariff,
            discountsContainerView = discountsContainerView,
            fastestTariffGroupsRecycler = recyclerView,
            titleView = titleView,
            descriptionView = tariffDescription,
            priceModificatorsList = priceModificatorsList,
            callOutView = callOutView
        )

        setupFastestScroll(
            detailContainer = tariffDetailContainer,
            scrollView = scrollView,
            tariff = tariff,
            spaceView = spaceView,
            titleView = titleView,
            priceView = priceView,
            demandIcon = priceIcon,
            header = tariffHeader
        )
    }

    /**
     * Same scroll wiring as setupDetailScroll, with two differences. Here the spacer view's height
     * is grown instead of a bottom margin. The header also receives each scroll offset.
     */
    private fun setupFastestScroll(
        detailContainer: ConstraintLayout,
        scrollView: NestedScrollView,
        tariff: FastestDetailedTariff,
        spaceView: View,
        titleView: TextView,
        priceView: TextView,
        demandIcon: ImageView,
        header: TariffWithPriceHeader
    ) {
        detailContainer.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    detailContainer.viewTreeObserver.removeOnPreDrawListener(this)
                    if (detailContainer.height > 0 && scrollView.height > 0) {
                        val diff = detailContainer.height - scrollView.height
                        // Example: with a delta of 100 and content taller than the viewport by 30,
                        // the spacer height becomes 70.
                        if (diff > 0 && diff < topTitleDelta) {
                            spaceView.layoutParams.height = topTitleDelta.toInt() - diff
                        }
                    }
                    return true
                }
            }
        )

        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                pendingTariffId = null
                val alpha = (topTitleDelta - scrollY) / topTitleDelta
                titleView.alpha = alpha
                priceView.alpha = alpha
                demandIcon.alpha = alpha
                // The header gets the raw scroll offset together with the tariff delta and the
                // start margin, on every scroll change.
                header.updateOnScroll(scrollY, topTitleTariffDelta, topTitleStartMarginTop)
            }
        )

        scrollView.setOnTouchListener(ScrollGuardTouchListener(topTitleTariffDelta))

        // Same one-time pending handling as the regular page. A matching fastest page consumes the
        // id.
        val pendingId = pendingTariffId
        if (pendingId != null && pendingId == tariff.tariffId) {
            scrollView.post {
                scrollView.W(0, 0, 1000)
            }
            pendingTariffId = null
        }
    }

    /**
     * Applies live selection state to the fastest page. Stored values (the price override and the
     * id sets) affect later binds. Direct writes through weak references update the currently
     * bound page and are skipped when those views are gone.
     */
    fun updateTariffState(
        cityId: Int,
        service: TGFService,
        priceLabel: String?,
        availableTariffIds: Set<Int>,
        selectedTariffIds: Set<Int>,
        callOutViewText: String?,
        priceModificators: List<PriceModificatorEntity>
    ) {
        val isCallOutVisible = !callOutViewText.isNullOrBlank()

        // The id sets are copied, so later changes to the caller's sets do not alter what future
        // binds read.
        priceLabelOverride = priceLabel
        this.availableTariffIds = HashSet(availableTariffIds)
        this.selectedTariffIds = HashSet(selectedTariffIds)

        // A null priceLabel clears the shown price and also becomes the override. Later fastest
        // binds then fall back to the tariff's own label.
        priceRef?.get()?.text = priceLabel
        headerRef?.get()?.setPriceText(priceLabel)

        fastestAdapterRef?.get()?.setSelectedIds(selectedTariffIds)

        // The call-out is visible exactly when its text is non-blank, and the description is
        // hidden in that case.
        callOutRef?.get()?.setVisible(isCallOutVisible)
        callOutRef?.get()?.setText(callOutViewText)

        descriptionRef?.get()?.setVisible(!isCallOutVisible)

        discountContainerRef?.get()?.selectFastestTariffs(
            cityId = cityId,
            service = service,
            availableTariffIds = availableTariffIds,
            selectedTariffIds = selectedTariffIds
        )

        // Goes through bindPriceModificators, so an empty list hides the page's modifier list. An
        // existing adapter keeps the click id it was created with.
        priceModificatorsRef?.get()?.let { list ->
            // Фиксированный id тарифа для модификаторов страницы самого быстрого тарифа
            bindPriceModificators(list, priceModificators, 2000000)
        }
    }

    /**
     * Throws for positions outside 0 until getCount, like any list index access.
     */
    fun getTariffIdAt(position: Int): Int {
        return tariffs[position].tariffId
    }

    companion object
}
