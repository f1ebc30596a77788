/*
 * Keeps one process-wide AppComponent and a cache of feature injectors taken from it. The
 * component is built on first request from APIs read off other holders and passed to the Dagger
 * factory. After that, each get method returns the cached injector for its type and reads the
 * matching component member only on a miss. Each clear method drops one entry, so the next get
 * fetches it again. The component must exist before any injector is first fetched, because a miss
 * reads it directly.
 */
package app.di

import analytics.AnalyticsHolder
import android.app.Application
import app.core.CoreUtils
import app.injection4.ActiveOrderInjector
import app.injection4.AddressPickerInjector
import app.injection4.AuthInjector
import app.injection4.PriceDetailInjector
import app.injection4.DebuggingPanelInjector
import app.injection4.CouponsInjector
import app.injection4.DriverChatInjector
import app.injection4.HistoryInjector
import app.injection4.MiscFragmentInjector
import app.injection4.OrderCanceledInjector
import app.injection4.OrdersExtraInjector
import app.injection4.ProcessorInjector
import app.injection4.ProfileFragmentInjector
import app.injection4.ProfileInjector
import app.injection4.RateAppInjector
import app.injection4.ScreenInjector
import app.injection4.SearchAddressInjector
import app.injection4.SupportChatInjector
import app.injection4.TrackingFragmentInjector
import app.injection4.TrackingOrderDetailsInjector
import app.injection4.WalletFragmentInjector
import app.inappupdate.InAppUpdateApiHolder
import app.ordercounter.OrderCounterRenderer
import auth.AuthHolder
import caching.CacheHolder
import network.NetworkHolder
import settings.SettingsHolder
import tooltip2.TooltipComponentHolder
import ui.CoreUiHolder

/**
 * Use AppComponentHolder to work with AppComponent.
 *
 * Should be correctly initialized with [AppComponentHolder.getOrCreateAppComponent]
 */
object AppComponentHolder {

    /**
     * Stays uninitialized until getOrCreateAppComponent runs. Reading it earlier, as
     * getAppComponent and every cache miss do, throws UninitializedPropertyAccessException.
     */
    private lateinit var appComponent: AppComponent
    /**
     * Maps each injector's class to the single instance handed out for it. An entry lives until
     * its clear method removes it or the process ends.
     */
    private val cache = ComponentCache()

    @JvmStatic
    fun getOrCreateAppComponent(application: Application): AppComponent {
        // Only the first call builds the component. Later calls return the stored one and ignore
        // their application argument, so the graph keeps the first caller's Application.
        if (!::appComponent.isInitialized) {
            appComponent = createAppComponent(application)
        }
        return appComponent
    }

    /**
     * Precondition: getOrCreateAppComponent has already run. There is no lazy fallback here,
     * unlike the creating variant above.
     */
    fun getAppComponent(): AppComponent {
        return appComponent
    }

    /**
     * Collects the upstream APIs from their holders, then hands them to the generated factory's
     * create positionally. The argument order has to match that create signature exactly.
     */
    private fun createAppComponent(application: Application): AppComponent {
        val networkApi = NetworkHolder.getNetworkApi()
        val coreUtilsApi = CoreUtils.coreUtilsApi
        val coreUiApi = CoreUiHolder.coreUiApi
        val analyticsApi = AnalyticsHolder.getAnalyticsApi()
        val inAppUpdateApi = InAppUpdateApiHolder.getApi()
        val cacheApi = CacheHolder.getCacheApi()
        val authApi = AuthHolder.getAuthApi()

        return DaggerAppComponent.factory()
            .create(
                application,
                networkApi,
                coreUtilsApi,
                coreUiApi,
                analyticsApi,
                inAppUpdateApi,
                cacheApi,
                authApi,
                SettingsHolder.getSettingsApi(),
                TooltipComponentHolder.tooltipComponent)
    }

    // Feature components are created once and cached until cleared

    fun getActiveOrderInjector(): ActiveOrderInjector {
        // The as? cast yields null both when nothing is stored and when the key holds an object of
        // another type, and either way the entry is replaced. For example, the first call misses,
        // reads provideAccountApi and stores it. A second call returns that same object. After
        // clearActiveOrderInjector, the next call reads the property again and stores whatever it
        // returns.
        var cachedComponent = cache.entries[ActiveOrderInjector::class] as? ActiveOrderInjector
        if (cachedComponent == null) {
            // The injector is whatever the component's provideAccountApi member returns. Every
            // getter below follows this pattern with its own member.
            cachedComponent = appComponent.provideAccountApi
            cache.entries[ActiveOrderInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    /**
     * Only the cached reference is removed and nothing is closed. Callers that already hold the
     * old injector keep using it.
     */
    fun clearActiveOrderInjector() {
        cache.entries.remove(ActiveOrderInjector::class)
    }

    fun getAddressPickerInjector(): AddressPickerInjector {
        // The map key and the as? target must name the same class. If they diverged, the lookup
        // would miss or the cast would return null on every call, so each call would refetch and
        // overwrite the entry.
        var cachedComponent = cache.entries[AddressPickerInjector::class] as? AddressPickerInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideAnalyticsApi
            cache.entries[AddressPickerInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    /**
     * Clearing a key that was never stored does nothing, because remove on an absent key leaves
     * the map unchanged.
     */
    fun clearAddressPickerInjector() {
        cache.entries.remove(AddressPickerInjector::class)
    }

    fun getAuthInjector(): AuthInjector {
        var cachedComponent = cache.entries[AuthInjector::class] as? AuthInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideAuthApi
            cache.entries[AuthInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearAuthInjector() {
        cache.entries.remove(AuthInjector::class)
    }

    fun getCouponsInjector(): CouponsInjector {
        var cachedComponent = cache.entries[CouponsInjector::class] as? CouponsInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideLocationApi
            cache.entries[CouponsInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearCouponsInjector() {
        cache.entries.remove(CouponsInjector::class)
    }

    /**
     * Once stored, this entry stays for the life of the process, since no method in this holder
     * removes the ProfileFragmentInjector key.
     */
    fun getProfileFragmentInjector(): ProfileFragmentInjector {
        var cachedComponent = cache.entries[ProfileFragmentInjector::class] as? ProfileFragmentInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideProfileApi
            cache.entries[ProfileFragmentInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun getDriverChatInjector(): DriverChatInjector {
        var cachedComponent = cache.entries[DriverChatInjector::class] as? DriverChatInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideDriverChatApi
            cache.entries[DriverChatInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearDriverChatInjector() {
        cache.entries.remove(DriverChatInjector::class)
    }

    fun getHistoryInjector(): HistoryInjector {
        var cachedComponent = cache.entries[HistoryInjector::class] as? HistoryInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideHistoryApi
            cache.entries[HistoryInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearHistoryInjector() {
        cache.entries.remove(HistoryInjector::class)
    }

    /**
     * As with ProfileFragmentInjector, nothing in this holder removes this key, so the first
     * fetched instance is returned for the rest of the process.
     */
    fun getProcessorInjector(): ProcessorInjector {
        var cachedComponent = cache.entries[ProcessorInjector::class] as? ProcessorInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideWashApi
            cache.entries[ProcessorInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun getMiscFragmentInjector(): MiscFragmentInjector {
        var cachedComponent = cache.entries[MiscFragmentInjector::class] as? MiscFragmentInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideFeatureApi
            cache.entries[MiscFragmentInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearMiscFragmentInjector() {
        cache.entries.remove(MiscFragmentInjector::class)
    }

    fun getOrderCanceledInjector(): OrderCanceledInjector {
        var cachedComponent = cache.entries[OrderCanceledInjector::class] as? OrderCanceledInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideUiApi
            cache.entries[OrderCanceledInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearOrderCanceledInjector() {
        cache.entries.remove(OrderCanceledInjector::class)
    }

    fun clearOrderCounterRenderer() {
        cache.entries.remove(OrderCounterRenderer::class)
    }

    fun getOrdersExtraInjector(): OrdersExtraInjector {
        var cachedComponent = cache.entries[OrdersExtraInjector::class] as? OrdersExtraInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideDeepLinkApi
            cache.entries[OrdersExtraInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearOrdersExtraInjector() {
        cache.entries.remove(OrdersExtraInjector::class)
    }

    fun getWalletFragmentInjector(): WalletFragmentInjector {
        var cachedComponent = cache.entries[WalletFragmentInjector::class] as? WalletFragmentInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideWalletApi
            cache.entries[WalletFragmentInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearWalletFragmentInjector() {
        cache.entries.remove(WalletFragmentInjector::class)
    }

    fun clearScreenInjector() {
        cache.entries.remove(ScreenInjector::class)
    }

    fun getProfileInjector(): ProfileInjector {
        var cachedComponent = cache.entries[ProfileInjector::class] as? ProfileInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideOrderApi
            cache.entries[ProfileInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearProfileInjector() {
        cache.entries.remove(ProfileInjector::class)
    }

    fun getTrackingFragmentInjector(): TrackingFragmentInjector {
        var cachedComponent = cache.entries[TrackingFragmentInjector::class] as? TrackingFragmentInjector
        if (cachedComponent == null) {
            // This is the only getter that calls a function instead of reading a property.
            // checkNotNull throws IllegalStateException if the function returns null, so a null is
            // never cached.
            cachedComponent = checkNotNull(appComponent.provideTrackingApi())
            cache.entries[TrackingFragmentInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearTrackingFragmentInjector() {
        cache.entries.remove(TrackingFragmentInjector::class)
    }

    fun getSearchAddressInjector(): SearchAddressInjector {
        var cachedComponent = cache.entries[SearchAddressInjector::class] as? SearchAddressInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideNavigationApi
            cache.entries[SearchAddressInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearSearchAddressInjector() {
        cache.entries.remove(SearchAddressInjector::class)
    }

    fun getSupportChatInjector(): SupportChatInjector {
        var cachedComponent = cache.entries[SupportChatInjector::class] as? SupportChatInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideSupportApi
            cache.entries[SupportChatInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearSupportChatInjector() {
        cache.entries.remove(SupportChatInjector::class)
    }

    fun getTrackingOrderDetailsInjector(): TrackingOrderDetailsInjector {
        var cachedComponent = cache.entries[TrackingOrderDetailsInjector::class] as? TrackingOrderDetailsInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideCardApi
            cache.entries[TrackingOrderDetailsInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearTrackingOrderDetailsInjector() {
        cache.entries.remove(TrackingOrderDetailsInjector::class)
    }

    fun getRateAppInjector(): RateAppInjector {
        var cachedComponent = cache.entries[RateAppInjector::class] as? RateAppInjector
        // A hit returns without touching appComponent. A miss reads it, which throws if
        // getOrCreateAppComponent has not run yet.
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideRateAppApi
            cache.entries[RateAppInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearRateAppInjector() {
        cache.entries.remove(RateAppInjector::class)
    }

    fun getPriceDetailInjector(): PriceDetailInjector {
        var cachedComponent = cache.entries[PriceDetailInjector::class] as? PriceDetailInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.providePriceDetailApi
            cache.entries[PriceDetailInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    fun clearPriceDetailInjector() {
        cache.entries.remove(PriceDetailInjector::class)
    }

    fun getDebuggingPanelInjector(): DebuggingPanelInjector {
        var cachedComponent = cache.entries[DebuggingPanelInjector::class] as? DebuggingPanelInjector
        if (cachedComponent == null) {
            cachedComponent = appComponent.provideDebuggingPanelApi
            cache.entries[DebuggingPanelInjector::class] = cachedComponent
        }
        return cachedComponent
    }

    /**
     * Each get and clear pair works on one key only. Clearing one injector leaves the other
     * entries and the AppComponent itself in place.
     */
    fun clearDebuggingPanelInjector() {
        cache.entries.remove(DebuggingPanelInjector::class)
    }
}
