/*
 * Shows delivery items as pages of a ViewPager2 that the user cannot swipe; the router changes
 * pages by calling selectPage on this fragment. In onViewCreated the fragment registers itself as
 * the router's page listener, sets up the pager and then attaches to the presenter. The presenter
 * later delivers items through showItems, which passes them to the adapter and reports them to the
 * router. updateBottomSpace resizes a spacer as a slide offset changes. The presenter is detached
 * in onDestroyView.
 */
package com.zennomex.presentation.main.mainfragment.delivery.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zennomex.R
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.backpress.OnBackPressedListener
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.bottomsheet.delivery.DeliveryAnalyticsHelper
import com.zennomex.presentation.main.bottomsheet.delivery.presenter.DeliveryItem
import com.zennomex.presentation.main.bottomsheet.delivery.presenter.DeliveryPresenter
import com.zennomex.presentation.main.mainfragment.delivery.view.router.DeliveryPageListener
import com.zennomex.presentation.main.mainfragment.delivery.view.router.DeliveryRouter
import javax.inject.Inject

class DeliveryFragment : BaseFragment(),
    DeliveryView,
    DeliveryPageListener,
    OnBackPressedListener {
    
    @Inject
    lateinit var presenter: DeliveryPresenter
    
    @Inject
    lateinit var router: DeliveryRouter
    @Inject
    lateinit var analyticsHelper: DeliveryAnalyticsHelper
    
    @Inject
    lateinit var resourceUtils: ResourceProvider
    
    /**
     * Reads the lateinit viewPager, so it throws if called before onViewCreated.
     */
    override val currentPage: Int
        get() = viewPager.currentItem
    private lateinit var viewPager: ViewPager2
    private lateinit var adapter: DeliveryAdapter
    private lateinit var bottomSpace: View
    
    /**
     * Lazy, so resourceUtils is first read only after injection in onCreate.
     */
    private val bottomSpaceSize: Int by lazy {
        resourceUtils.getDimensionPixelSize(R.dimen.delivery_bottom_space)
    }
    private val marginSize: Int by lazy {
        resourceUtils.getDimensionPixelSize(R.dimen.margin_24dp)
    }
    
    override fun onCreate(bundle: Bundle?) {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        super.onCreate(bundle)
        (requireActivity() as MainActivity).mainComponent().inject(this)
    }
    
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? =
        layoutInflater.inflate(R.layout.fragment_bs_delivery, viewGroup, false)
    
    override fun onDestroyView() {
        // Detaches before super, so the presenter stops calling into views that are being
        // destroyed.
        presenter.detachView(this)
        super.onDestroyView()
    }
    
    override fun onSaveState(bundle: Bundle) {
        presenter.onSaveState(bundle)
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // Always returns false after notifying the presenter, whatever the presenter does.
        return false
    }
    
    override fun selectPage(index: Int, isSmooth: Boolean) {
        viewPager.setCurrentItem(index, isSmooth)
    }
    
    override fun updateBottomSpace(slideOffset: Float) {
        bottomSpace.layoutParams = bottomSpace.layoutParams.apply {
            // Height falls linearly from bottomSpaceSize + marginSize at offset 0 to marginSize
            // alone at offset 1. For example, 100 px and 72 px at offset 0.25 gives 75 + 72 = 147
            // px. Reassigning layoutParams makes the view lay out again.
            height = (bottomSpaceSize * (1 - slideOffset)).toInt() + marginSize
        }
    }
    
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        router.setPageListener(this)
        router.setExpanded(false)
        adapter = DeliveryAdapter(this)
        viewPager = view.findViewById(R.id.view_pager)
        viewPager.let {
            // Keeps two pages on each side of the current one alive.
            it.offscreenPageLimit = 2
            it.adapter = adapter
            analyticsHelper.trackScreenOpened()
            analyticsHelper.trackPageShown()
            // Выключаем nested scrolling у recyclerview
            (it.getChildAt(0) as RecyclerView).isNestedScrollingEnabled = false
            it.isUserInputEnabled = false
        }
        bottomSpace = view.findViewById(R.id.bottom_space)
        
        // Attaches last, so the presenter's first callbacks find viewPager, adapter and
        // bottomSpace already set.
        presenter.attachView(this, bundle)
    }
    
    override fun showItems(deliveryList: List<DeliveryItem>) {
        // deliveryList[0] throws IndexOutOfBoundsException on an empty list, so the list passed in
        // must hold at least one item.
        analyticsHelper.trackItemShown(deliveryList[0])
        adapter.setItems(deliveryList)
        router.onItemsLoaded(deliveryList)
        
    }
}
