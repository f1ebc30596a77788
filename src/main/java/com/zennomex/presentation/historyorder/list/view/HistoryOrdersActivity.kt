/*
 * Shows the order history screen, a collapsing toolbar above a ViewPager2 whose pages come from an
 * OrderPagerAdapter built from a list of tab types. onCreate styles the toolbar according to the
 * boolean extra "extra_select_mode", then attaches the injected presenter and passes it the same
 * flag. The showTabs and onOrdersEmpty overrides fill the pager or expand the app bar. The history
 * injector is requested in onCreate and cleared in onPause once the activity is finishing.
 */
package com.zennomex.presentation.historyorder.list.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.viewpager2.widget.ViewPager2
import com.zennomex.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.di.AppComponentHolder
import app.history.HistoryOrderType
import app.history.OrderPagerAdapter
import historyorders.HistoryOrdersEntryView
import javax.inject.Inject
import app.core.mvp.PresenterActivity as MvpActivity
import app.notification.AppNotificationPresenter
import app.orderhistory.HistoryOrderHost
import app.core.resources.ResourceProvider
import app.ui.theme.ThemeAttrs
import app.core.view.tint
import app.core.view.getCurrentPageFragment
import app.core.view.setTitleTypeface
import app.ui.util.setupToolbar as setupActivityToolbar
import app.ui.insets.setInsetsListener

class HistoryOrdersActivity : MvpActivity(), HistoryOrderHost {

    @Inject lateinit var resourceUtils: ResourceProvider
    private lateinit var appBar: AppBarLayout

    @Inject lateinit var presenter: HistoryOrdersEntryView

    @Inject lateinit var cmAppNotificationHelper: AppNotificationPresenter

    private lateinit var viewPager: ViewPager2

    companion object IntentFactory {

        fun createIntent(context: Context): Intent {
            return Intent(context, HistoryOrdersActivity::class.java)
        }
    }

    /**
     * Pads the app bar's top by the status-bar inset so its content sits below the status bar in
     * edge-to-edge mode; for example, a 63px status bar gives 63px of top padding.
     */
    private fun applyAppBarInsets(view: View, insets: WindowInsetsCompat) {
        appBar.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    /**
     * Replaces the adapter on every call, so pages from an earlier tab list are discarded, then
     * jumps back to the first tab.
     */
    override fun showTabs(tabs: List<HistoryOrderType>, selectMode: Boolean) {
        viewPager.adapter = OrderPagerAdapter(this, selectMode, tabs)

        viewPager.currentItem = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request code 22 go to the fragment of the page currently shown instead of
        // the activity's default handling; if no page fragment is found, the result is dropped.
        if (requestCode == 22) {
            viewPager.getCurrentPageFragment(supportFragmentManager)
                ?.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reached from both the device back button and the toolbar home item, so a home press records
     * trackScreenOpened and then this call as well.
     */
    override fun onBackPressed() {
        presenter.trackDeviceButtonOpened()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is turned on before super.onCreate so the window draws behind the system
        // bars; applyAppBarInsets makes up for this on the app bar.
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // Injection has to come before any use of resourceUtils, presenter or
        // cmAppNotificationHelper below.
        AppComponentHolder.getHistoryInjector().injectHistoryOrdersActivity(this)
        setContentView(R.layout.activity_history_orders)

        // Defaults to false when absent; true switches the title to trip selection and the
        // navigation icon to a close icon, and tells the presenter to show the order filter.
        val showOrdersFilter = intent.getBooleanExtra("extra_select_mode", false)
        val toolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        toolbarLayout.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
        // appBar is assigned before the insets listener is registered because applyAppBarInsets
        // reads it.
        appBar = findViewById(R.id.appbar)
        appBar.setInsetsListener(block = ::applyAppBarInsets)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupActivityToolbar(toolbar, true)
        toolbar.title = resourceUtils.getString(
            if (showOrdersFilter)
                R.string.trip_selection_title
            else
                R.string.left_menu_trips_history
        )
        val navButton = if (showOrdersFilter) R.drawable.ic_close_24dp else R.drawable.ic_arrow_left_24dp
        // If getDrawable returns null, the toolbar is left with no navigation icon.
        toolbar.navigationIcon = ContextCompat.getDrawable(this, navButton)
            ?.tint(ThemeAttrs.getBackgroundThemeAttr(this), false)
        viewPager = findViewById(R.id.trips_pager)

        // Keeps up to two pages on each side of the current one alive; swiping is turned off, so
        // pages change only from code.
        viewPager.offscreenPageLimit = 2
        viewPager.isUserInputEnabled = false

        // viewPager is already set here, so showTabs can use it from this point on.
        presenter.attachView(this, presenterState)

        presenter.showOrderFilter(showOrdersFilter)
    }

    override fun onDestroy() {
        presenter.detachView(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                presenter.trackScreenOpened()
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Clears the shared history injector only when the activity is actually leaving, not on an
        // ordinary pause.
        if (isFinishing)
            AppComponentHolder.clearHistoryInjector()
    }

    /**
     * Forces the collapsing app bar back to its expanded state when the list reports no orders.
     */
    override fun onOrdersEmpty() {
        appBar.setExpanded(true)
    }
}
