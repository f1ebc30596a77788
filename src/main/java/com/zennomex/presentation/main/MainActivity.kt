/*
 * Hosts the main screen: onCreate injects dependencies through the main component, inflates a
 * layout with or without a navigation drawer, and places a MainScreenFragment in the content
 * frame. GlobalMainPresenterImp drives the screen through the router callbacks, which start other
 * activities, open or close the drawer, or fade the region loader overlay in and out. Intent
 * extras carry one-shot requests such as a deeplink URI, the orders panel, driver chat, order
 * rating or a startup action, and most are removed once read so a resume or recreation does not
 * repeat them. The presenter is attached in onStart and in onActivityResult and detached in
 * onStop, while the Cicerone navigator is bound only between onResume and onPause. Results from
 * screens launched for a result return through onActivityResult and are routed by request code.
 */
package com.zennomex.presentation.main

import app.analytics.AppEventTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import androidx.activity.enableEdgeToEdge
import androidx.core.view.GravityCompat
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import com.zennomex.R
import com.zennomex.analytics.common.maincontrol.MenuWayToOpen
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import regions.RegionsInteractor
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.MainStartupAction
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.profile.ProfileActivity
import app.configuration.AppConfigurationInteractor
import coupon.info.CouponInfoFragment
import curtaintoggle.CurtainFeatureToggle
import app.di.AppComponentHolder
import errorlog.ErrorLogger
import app.android.extensions.bundleToString
import app.ui.insets.IntentExtras.getParcelableExtraCompat as getParcelableCompat
import app.helpers.DeviceHelper
import app.injection4.MainInjector
import javax.inject.Inject
import app.order.main.MainScreenFragment
import timber.log.Timber
import app.core.mvp.PresenterActivity
import app.notification.AppNotificationPresenter
import app.order.finished.OrderFinishedNavigator
import orders.panel.OrdersPanelController
import app.permissions.PermissionsManager
import app.core.price.PriceFormatter
import app.rateapp.RateAppDialogFragment
import app.core.resources.ResourceProvider
import app.main.MainScreenRouter
import screenstarter.AppScreenStarter
import tgf.feature.inappnotification.AppNotificationController
import telvovik.Destination as ScreenType
import app.core.view.setOnSingleClick
import app.webdialog.WebViewDialog.WebDialogListener

/**
 * Also acts as the web dialog listener: onDismissed releases a start deferred by
 * startIntentOrDefer, and onConfirmed forwards a city change to the presenter.
 */
class MainActivity : PresenterActivity(), MainScreenRouter, MainScreenFragment.BackPressable, WebDialogListener {
    /**
     * A single animator shared by the fade-in in openAddressSearch and the fade-out in openHelp.
     * Each of them cancels the previous animator first, so two animations never write the loader
     * alpha at the same time.
     */
    private var alphaAnimator: ValueAnimator? = null
    /**
     * True from the start of an opening, whether by openRatings or by a drag, until
     * onDrawerClosed. It makes a swipe get reported at most once per opening.
     */
    private var drawerSwipeOpened = false

    /**
     * Delay in milliseconds for the posted drawer close and for the refresh after request code 12.
     */
    private val delayMillis = 100L

    private val tag = "MainActivity"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Swaps fragments inside R.id.content_frame. It is registered with navigatorHolder only
     * between onResume and onPause.
     */
    private val screenNavigator = com.github.terrakok.cicerone.androidx.AppNavigator(this, R.id.content_frame)

    private var drawerLayout: DrawerLayout? = null

    private var viewStubWithoutDrawer: ViewStub? = null
    private var contentWithDrawerStub: ViewStub? = null

    /**
     * Holds the single intent deferred by startIntentOrDefer; a later deferral overwrites it.
     * onDismissed starts it and clears it.
     */
    private var pendingIntent: Intent? = null

    @Inject
    lateinit var globalMainPresenter: GlobalMainPresenterImp

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var appEventTracker: AppEventTracker

    @Inject
    lateinit var errorLogger: ErrorLogger

    @Inject
    lateinit var ordersPanelController: OrdersPanelController

    @Inject
    lateinit var curtainFeatureToggle: CurtainFeatureToggle

    /**
     * Not injected: onCreate assigns it before injection runs and also hands it to the presenter.
     */
    lateinit var mainScreenComponent: MainInjector

    @Inject
    lateinit var appNotificationController: AppNotificationController

    @Inject
    lateinit var navigatorHolder: com.github.terrakok.cicerone.NavigatorHolder

    @Inject
    lateinit var permissionsProvider: PermissionsManager

    @Inject
    lateinit var appScreenStarter: AppScreenStarter

    @Inject
    lateinit var orderFinishedLauncher: OrderFinishedNavigator

    @Inject
    lateinit var appConfigurationInteractor: AppConfigurationInteractor

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    @Inject
    lateinit var priceFormatter: PriceFormatter

    /**
     * Created on a fresh launch, or found again by tag after recreation. It receives back presses
     * and the results for request codes 6 and 19.
     */
    private var mainFragment: MainScreenFragment? = null
    private var layoutMain: View? = null

    /**
     * Overlay shown while region data loads, with separate error and progress views and a retry
     * button that calls the presenter.
     */
    private var regionLoaderView: View? = null
    private var regionLoaderErrorView: View? = null
    private var regionLoaderProgressBar: View? = null
    private var regionLoaderErrorUpdateButton: View? = null

    /**
     * True on a fresh launch so the first onResume processes the extras, false after a state
     * restore, and set back to true by onNewIntent while not resumed. Nothing resets it
     * afterwards, so later resumes run checkDeeplinks again; by then the consumed extras are gone
     * and the deeplink URI reads as null.
     */
    private var checkDeeplinksOnResume = true

    /**
     * The flag is not removed here, but only onCreate calls this and only on a fresh launch, so a
     * recreated activity does not reopen the dialog.
     */
    private fun openRateAppDialogIfRequested() {
        if (intent.getBooleanExtra(EXTRA_OPEN_RATE_APP_DIALOG, false)) {
            RateAppDialogFragment().show(
                supportFragmentManager,
                RATE_APP_DIALOG_TAG
            )
        }
    }

    /**
     * Returns true only if the flag is set and all three values are present. For example, the flag
     * with cityId 0 returns false, so onCreate carries on with its other startup requests.
     */
    private fun openDriverChatIfRequested(): Boolean {
        if (intent.getBooleanExtra(EXTRA_OPEN_DRIVER_CHAT, false)) {
            val cityId = intent.getIntExtra(EXTRA_CITY_ID, 0)
            val orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0)
            val driverId = intent.getStringExtra(EXTRA_DRIVER_ID)
            if (cityId != 0 && orderId != 0L && driverId != null) {
                startActivity(GarlaLiaActivity.createIntent(this, cityId, orderId, driverId))
                return true
            }
        }
        return false
    }

    /**
     * Both ids must be nonzero before the presenter is asked to rate the order. onCreate ignores
     * the result and goes on to the rate-app check.
     */
    private fun rateOrderIfRequested(): Boolean {
        if (intent.getBooleanExtra(EXTRA_OPEN_RATE_ORDER, false)) {
            val cityId = intent.getIntExtra(EXTRA_CITY_ID, 0)
            val orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0)
            if (cityId != 0 && orderId != 0L) {
                globalMainPresenter.openRateOrderIfNeed(
                    orderId,
                    cityId
                )
                return true
            }
        }
        return false
    }

    /**
     * A result can arrive before onStart, so the presenter is attached first and the handlers
     * below reach an attached view. The permissions manager sees every result before routing by
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.tag(tag).d("onActivityResult requestCode=$requestCode resultCode=$resultCode")
        globalMainPresenter.attachView(this, presenterState)
        permissionsProvider.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // These results belong to the main screen fragment.
            6, 19 -> mainFragment?.onActivityResult(requestCode, resultCode, data)
            // Only on RESULT_OK, and posted 100 ms later instead of run inside this callback.
            12 -> if (resultCode == RESULT_OK) {
                mainHandler.postDelayed({ refreshDataAfterResult() }, delayMillis)
            }
            9 -> handleRequestResult(resultCode, data)
            // These codes are consumed with no action, so they never reach super.
            10, 22, 39 -> {
            }
            32 -> if (resultCode == RESULT_OK) {
                handleResultOk()
            }
            35 -> if (resultCode == RESULT_OK) {
                globalMainPresenter.onTariffSelected()
            }
            // The result of openDiscounts. Result code 11 reports a tariff selection, 12 shows the
            // coupon info carried in data, and any other result code is ignored.
            REQUEST_CODE_DISCOUNTS -> when (resultCode) {
                11 -> globalMainPresenter.onTariffSelected()
                12 -> showCouponInfoFromResult(data)
            }
            // Unlike the discounts branch, only result code 12 is acted on here.
            37 -> if (resultCode == 12) {
                showCouponInfoFromResult(data)
            }
            else -> {
                // Codes not listed above fall through to the base class.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Injection and the presenter's component are set up before super.onCreate, so both are ready
     * when the base class's onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        mainScreenComponent = AppComponentHolder.getAppComponent().provideMainApi
        mainScreenComponent.injectMainActivity(this)
        globalMainPresenter.setMainScreenComponent(mainScreenComponent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer)

        layoutMain = findViewById(R.id.layout_main)

        contentWithDrawerStub = findViewById(R.id.content_with_drawer_stub)
        viewStubWithoutDrawer = findViewById(R.id.content_without_drawer_stub)

        // Must run after both stubs are looked up, because it dereferences them with !!.
        setupContentStub()

        regionLoaderView = findViewById(R.id.region_loader)
        regionLoaderErrorView = findViewById(R.id.region_loader_error)
        regionLoaderProgressBar = findViewById(R.id.region_loader_progress_bar)
        regionLoaderErrorUpdateButton = findViewById<View>(R.id.region_loader_error_update_btn)
            ?.also { button ->
            button.setOnSingleClick {
                globalMainPresenter.onRepeatLoadRegionDataClick()
            }
        }

        // The fragment is tagged with its class name, so after recreation the instance restored by
        // the fragment manager is found below instead of a second one being added.
        if (savedInstanceState == null) {
            mainFragment = MainScreenFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.content_frame,
                    mainFragment!!,
                    MainScreenFragment::class.java.name
                )
                .commit()
        } else {
            mainFragment = supportFragmentManager
                .findFragmentByTag(MainScreenFragment::class.java.name) as MainScreenFragment?
        }

        window.setBackgroundDrawable(null)

        // On restore, the resume-time deeplink check is turned off and the orders flag is dropped,
        // so a recreated activity does not reopen the orders panel.
        if (savedInstanceState != null) {
            checkDeeplinksOnResume = false
            intent.removeExtra(EXTRA_NEED_OPEN_ORDERS_SCREEN)
        } else {
            // An opened driver chat takes priority: order rating, the rate-app dialog and both
            // startup preparation steps are then skipped.
            if (!openDriverChatIfRequested()) {
                rateOrderIfRequested()
                openRateAppDialogIfRequested()
                prepareStartupStepOne()
                prepareStartupStepTwo()
            }
        }

        // Runs on every creation, including recreation, unlike the startup action below, which
        // runs only on a fresh launch.
        permissionsProvider.attachActivity(this)

        if (savedInstanceState == null) {
            handleStartupAction()
        }
        Timber.tag(tag).d("onCreate")
    }

    private fun handleStartupAction() {
        // A missing extra yields null, and then the presenter is not called.
        val action = getParcelableCompat(intent, EXTRA_MAIN_STARTUP_ACTION, MainStartupAction::class.java)
        action?.let(globalMainPresenter::openStartupAction)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is needed so that checkDeeplinks and onResume read the new extras. They are
        // handled now if resumed, otherwise on the next onResume, and the presenter also receives
        // the raw intent.
        setIntent(intent)
        Timber.tag(tag).d("onNewIntent")
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            checkDeeplinks()
        } else {
            checkDeeplinksOnResume = true
        }
        globalMainPresenter.handleNewIntent(intent)
    }

    override fun onPause() {
        Timber.tag(tag).d("onPause")
        // Without a navigator, Cicerone's holder keeps navigation commands until onResume sets it
        // again. The presenter state bundle is cleared before the presenter writes into it, so
        // stale keys do not survive.
        navigatorHolder.removeNavigator()
        presenterState?.let {
            it.clear()
            globalMainPresenter.saveState(it)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(tag).d("onResume")
        navigatorHolder.setNavigator(screenNavigator)

        // Set by createCloseDrawerIntent, and removed after handling so it acts only once.
        if (intent.getBooleanExtra(EXTRA_NEED_CLOSE_NAVIGATION_DRAWER, false)) {
            globalMainPresenter.closeScreen()
            intent.removeExtra(EXTRA_NEED_CLOSE_NAVIGATION_DRAWER)
        }

        if (checkDeeplinksOnResume) {
            checkDeeplinks()
        }
    }

    override fun onStart() {
        super.onStart()
        globalMainPresenter.attachView(this, presenterState)
    }

    override fun onStop() {
        super.onStop()
        globalMainPresenter.detachView(this)
    }

    private fun checkDeeplinks() {
        // Only the logging is wrapped, so a failure while formatting the extras cannot stop
        // handleIntentExtras.
        runCatching {
            Timber.tag(tag).d(
                "checkDeeplinks %s [%s]",
                intent?.action.toString(),
                intent.extras?.let {
                    it.bundleToString()
                }
                    .toString()
            )
        }
        handleIntentExtras(intent)
    }

    private fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /**
     * The URI is removed so it is handled once. When one is present the current screen is closed
     * first, and the presenter is called even when url is null.
     */
    private fun handleDeeplinkExtras(intent: Intent) {
        val url = intent.getStringExtra(EXTRA_DEEPLINK_URI)
        val isFromPush = intent.getBooleanExtra(EXTRA_FROM_PUSH, false)
        intent.removeExtra(EXTRA_DEEPLINK_URI)
        url?.let {
            globalMainPresenter.closeScreen()
        }

        globalMainPresenter.handleDeeplinkUri(url, isFromPush)
    }

    private fun handleIntentExtras(intent: Intent) {
        handleDeeplinkExtras(intent)
        handleOpenOrdersExtra(intent)
    }

    private fun handleOpenOrdersExtra(intent: Intent) {
        val needOpenOrdersScreen =
            intent.getBooleanExtra(EXTRA_NEED_OPEN_ORDERS_SCREEN, false)
        // Removed before acting, so repeated checks, including the one from openWallet, find the
        // flag false.
        intent.removeExtra(EXTRA_NEED_OPEN_ORDERS_SCREEN)

        if (needOpenOrdersScreen) {
            ordersPanelController.showIfMultipleOrders()
        }
    }

    override fun onBackPressed() {
        // Back is delegated to the fragment. The default behaviour is reached only through
        // onBackPressed2.
        mainFragment?.onBackPressed()
    }

    /**
     * Fades the loader from alpha 1 to 0 over 250 ms, then sets it to GONE. If the loader is not
     * visible, nothing runs and the animator stays null.
     */
    override fun openHelp() {
        alphaAnimator?.cancel()
        alphaAnimator = null
        if (regionLoaderView?.visibility == View.VISIBLE) {
            alphaAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 250L
                interpolator = LinearInterpolator()
                addUpdateListener { applyFadeOutAlpha(it) }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Android also calls onAnimationEnd after a cancel, so a cancelled fade-out
                    // still sets GONE. That is why openAddressSearch sets the visibility after
                    // cancelling.
                    override fun onAnimationEnd(animation: Animator) {
                        regionLoaderView?.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
            alphaAnimator?.start()
        }
    }

    private fun prepareStartupStepOne() {
    }

    private fun prepareStartupStepTwo() {
    }

    private fun handleRequestResult(resultCode: Int, data: Intent?) {
    }

    override fun openProfile() {
        startActivity(ProfileActivity.createIntent(this))
    }

    override fun openHistory() {
        startActivity(HistoryOrdersActivity.createIntent(this))
    }

    override fun openChat() {
        // closeDrawer does nothing when the curtain layout is used, because drawerLayout is then
        // null.
        mainHandler.postDelayed({ closeDrawer() }, delayMillis)
    }

    override fun openWallet() {
        // Re-reads the orders flag from the current intent. It acts only if no earlier check has
        // removed the flag.
        handleOpenOrdersExtra(intent)
    }

    override fun openRatings() {
        // Only with the drawer layout. The flag is set before opening, so a drag during this
        // opening is not reported as a swipe.
        drawerLayout?.let {
            drawerSwipeOpened = true
            it.openDrawer(GravityCompat.START)
        }
    }

    override fun openPromoCodes() {
        // Hands off to the screen starter and then ends this activity.
        appScreenStarter.start(this)
        finish()
    }

    override fun openDiscounts(openType: DiscountOpenType) {
        // The result comes back through the REQUEST_CODE_DISCOUNTS branch of onActivityResult.
        startActivityForResult(
            CouponsActivity.createIntent(this, openType),
            REQUEST_CODE_DISCOUNTS
        )
    }

    override fun showOrderFinished(data: OrderFinishedData) {
        orderFinishedLauncher.open(this, data)
    }

    override fun openUrl(url: String) {
        WebViewLauncher.openCustomTab(
            this,
            url,
            resourceUtils.getString(R.string.detail_coupon_more)
        )
    }

    // Defers the start while the presenter fragment is visible.
    fun startIntentOrDefer(intent: Intent) {
        // presenterFragment is not declared in this class. When it is set and visible, the intent
        // is stored in place of any earlier one, and onDismissed starts it later.
        presenterFragment?.let {
            if (it.isVisible) {
                pendingIntent = intent
                return
            }
        }
        startActivity(intent)
    }

    /**
     * Shows the loader in progress mode and fades its alpha from 0 to 1 over 250 ms. INVISIBLE
     * keeps the error view's layout space, and this fade has no end listener.
     */
    override fun openAddressSearch() {
        alphaAnimator?.cancel()
        alphaAnimator = null
        regionLoaderView?.visibility = View.VISIBLE
        regionLoaderErrorView?.visibility = View.INVISIBLE
        regionLoaderProgressBar?.visibility = View.VISIBLE
        alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            interpolator = LinearInterpolator()
            addUpdateListener { applyFadeInAlpha(it) }
            start()
        }
    }

    /**
     * Switches the loader to its error state at once, with no animation.
     */
    override fun showRegionLoaderError() {
        regionLoaderView?.visibility = View.VISIBLE
        regionLoaderErrorView?.visibility = View.VISIBLE
        regionLoaderProgressBar?.visibility = View.INVISIBLE
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this, globalMainPresenter)
    }

    private fun setupDrawerListener() {
        drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                globalMainPresenter.onDrawerMenuOpened()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                drawerSwipeOpened = false
                globalMainPresenter.onDrawerMenuClosed()
            }

            override fun onDrawerStateChanged(newState: Int) {
                super.onDrawerStateChanged(newState)

                // Only the first drag of an opening is reported as SWIPE, and only if openRatings
                // has not already set the flag.
                if (newState == DrawerLayout.STATE_DRAGGING && !drawerSwipeOpened) {
                    globalMainPresenter.openMenuFrom(MenuWayToOpen.SWIPE)
                    drawerSwipeOpened = true
                }
            }
        })
    }

    override fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs) {
        startActivity(FenneTraActivity.createIntent(this, favoriteAddressesArgs))
    }

    override fun openFavoriteAddressesEdit(favoriteAddressesArgs: FavoriteAddressesArgs) {
        startActivity(FenneTraActivity.createIntent(this, favoriteAddressesArgs))
    }

    override fun openPayments(args: PaymentsScreenArgs) {
        startActivity(PaymentsActivity.createIntent(this, args))
    }

    fun openAddCard() {
        startActivity(AddCardActivity.createDefaultTypeIntent(this, true))
    }

    override fun openSupport() {
        // Reads RegionsInteractor.cityId at the moment of the call.
        startActivity(
            SupportChatActivity.createIntent(this, RegionsInteractor.cityId, null, SupportScreenNewArgs.Source2.DEEPLINK)
        )
    }

    override fun openOrderDetails(orderId: Long) {
        startActivity(HistoryOrderInfoActivity.createIntent(this, orderId, ScreenType.PUSH))
    }

    /**
     * Since onBackPressed is overridden to delegate, this gives the fragment a way to reach the
     * default back handling.
     */
    override fun onBackPressed2() {
        super.onBackPressed()
    }

    override fun onDismissed() {
        // pendingIntent is cleared before the start, so a re-entrant dismissal cannot launch it
        // twice.
        presenterFragment = null
        pendingIntent?.let {
            pendingIntent = null
            startActivity(it)
        }
    }

    override fun onConfirmed() {
        globalMainPresenter.onCityChanged()
    }

    /**
     * Exactly one stub is inflated, and a ViewStub can be inflated only once. With the toggle
     * enabled, drawerLayout stays null and every drawer call becomes a no-op.
     */
    fun setupContentStub() {
        if (curtainFeatureToggle.isEnabled()) {
            viewStubWithoutDrawer!!.inflate()
        } else {
            drawerLayout = contentWithDrawerStub!!.inflate() as DrawerLayout
            setupDrawerListener()
        }
    }

    private fun refreshDataAfterResult() {
        globalMainPresenter.onOrderPanelClosed()
    }

    fun handleResultOk() {
        globalMainPresenter.onAddressSelected()
    }

    /**
     * A null data or a missing extra shows nothing. The dialog is posted, so it appears on a later
     * main-loop turn rather than inside onActivityResult.
     */
    private fun showCouponInfoFromResult(data: Intent?) {
        if (data != null) {
            val args = getParcelableCompat(
                data,
                EXTRA_ADDED_COUPON_FROM_DISCOUNT_CONTAINER,
                PromoCodeInfoArgs::class.java
            )
            if (args != null) {
                mainHandler.post { showCouponInfo(args) }
            }
        }
    }

    private fun showCouponInfo(args: PromoCodeInfoArgs) {
        CouponInfoFragment.newInstance(args).show(supportFragmentManager, COUPON_INFO_DIALOG_TAG)
    }

    private fun applyFadeInAlpha(animation: ValueAnimator) {
        // The cast holds because both animators come from ValueAnimator.ofFloat.
        regionLoaderView?.alpha = animation.animatedValue as Float
    }

    private fun applyFadeOutAlpha(animation: ValueAnimator) {
        regionLoaderView?.alpha = animation.animatedValue as Float
    }

    /**
     * Keys for the one-shot extras read above, and factory methods that build intents for this
     * activity.
     */
    companion object {
        private const val EXTRA_DEEPLINK_URI = "extra_deeplink_uri"
        private const val EXTRA_FROM_PUSH = "extra_from_push"
        private const val EXTRA_NEED_OPEN_ORDERS_SCREEN = "extra_need_open_orders_screen"
        private const val EXTRA_NEED_CLOSE_NAVIGATION_DRAWER = "extra_need_close_navigation_drawer"
        private const val EXTRA_SHOW_PASSENGER_SELECTION = "extra_show_passenger_selection"
        private const val EXTRA_OPEN_RATE_APP_DIALOG = "extra_open_rate_app_dialog"
        private const val EXTRA_OPEN_DRIVER_CHAT = "extra_open_driver_chat"
        private const val EXTRA_OPEN_RATE_ORDER = "extra_open_rate_order"
        private const val EXTRA_CITY_ID = "extra_city_id"
        private const val EXTRA_ORDER_ID = "extra_order_id"
        private const val EXTRA_DRIVER_ID = "extra_driver_id"
        private const val EXTRA_MAIN_STARTUP_ACTION = "extra_main_startup_action"
        private const val EXTRA_ADDED_COUPON_FROM_DISCOUNT_CONTAINER =
            "extra_added_coupon_from_discount_container"
        private const val RATE_APP_DIALOG_TAG = "rate_app_dialog"
        private const val COUPON_INFO_DIALOG_TAG = "tag_info_dialog"
        /**
         * Passed to startActivityForResult in openDiscounts and matched in onActivityResult.
         */
        private const val REQUEST_CODE_DISCOUNTS = 36

        fun createIntent(context: Context) =
            Intent(context, MainActivity::class.java)

        /**
         * The URI is stored as a string and read back by handleDeeplinkExtras on the next deeplink
         * check.
         */
        fun createDeeplinkIntent(uri: Uri, context: Context?): Intent {
            return Intent(context, MainActivity::class.java)
                .apply { putExtra(EXTRA_DEEPLINK_URI, uri.toString()) }
        }

        /**
         * CLEAR_TOP removes the activities above an existing instance of this activity in the
         * task. The close-drawer flag is then handled in onResume.
         */
        fun createCloseDrawerIntent(context: Context, needShowSelection: Boolean): Intent {
            return Intent(context, MainActivity::class.java)
                .apply {
                    putExtra(EXTRA_NEED_CLOSE_NAVIGATION_DRAWER, true)
                    putExtra(EXTRA_SHOW_PASSENGER_SELECTION, needShowSelection)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
        }

        fun createOpenOrdersIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
                .apply {
                    putExtra(EXTRA_NEED_OPEN_ORDERS_SCREEN, true)
                }
        }

        /**
         * Clears the task, so a fresh onCreate reads the rate-app flag, and the orders flag is
         * handled on the first resume.
         */
        fun createRateAppIntent(context: Context, needOpenDialogOnStart: Boolean): Intent {
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(EXTRA_OPEN_RATE_APP_DIALOG, needOpenDialogOnStart)
                putExtra(EXTRA_NEED_OPEN_ORDERS_SCREEN, true)
            }
        }

        /**
         * The same task-clearing flags as createRateAppIntent, but with no extras.
         */
        fun createClearTopIntent(context: Context) =
            Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
    }
}
