/*
 * Holds the process-wide AppComponent and a cache of feature components keyed by their class.
 * getAppComponent(application) builds the root graph once, collecting every upstream API from its
 * own holder. All other getters read the lateinit field directly, so that call must happen first.
 * Each getX method returns the cached component for its type, or creates one from the root graph
 * and stores it. The matching clearX removes the entry, so the next getX builds a fresh component.
 */
package app.di4

import android.app.Application
import app.analytics.component.AnalyticsComponentProvider
import app.analytics.feature.AnalyticsFeatureProvider
import app.coreclient.CoreClientHolder
import app.core.CoreUtilsProvider
import app.coreui.CoreUiHolder
import app.di.component.TooltipComponentHolder
import app.featuretoggle.FeatureToggleHolder
import app.inappupdate.InAppUpdateHolder
import app.module.ModuleComponent
import app.notification.NotificationComponentHolder
import factory.ActiveOrderComponent
import factory.AddressPickerComponent
import factory.AuthComponent
import factory.CouponsComponent
import factory.DetailsFragmentComponent
import factory.DriverChatComponent
import factory.FragmentComponent
import factory.FragmentsComponent
import factory.HistoryOrdersComponent
import factory.OrderCanceledComponent
import factory.OrdersComponent
import factory.ProcessorComponent
import factory.ProfileComponent
import factory.ScreensComponent
import factory.SearchAddressComponent
import factory.SingleFragmentComponent
import factory.SplashComponent
import factory.SupportChatComponent
import factory.TrackingOrderDetailsComponent
import feature.client.CoreLocationHolder

object AppComponentHolder {

    /**
     * A single map shared by every getter and clearer. Because the key is the component's KClass,
     * at most one instance of each type is held at a time.
     */
    private val componentStore = ComponentStore()

    /**
     * This field stays unset until getAppComponent(application) runs. Reading it earlier, whether
     * through getAppComponent() or any getX method, throws UninitializedPropertyAccessException.
     */
    private lateinit var appComponent: AppComponent

    /**
     * Clearing only drops the cached reference: objects that already hold the old component keep
     * using it. The next getFragmentsComponent creates a new one. Removing a key that is absent
     * does nothing, so repeated clears have no extra effect.
     */
    fun clearFragmentsComponent() {
        componentStore.map.remove(FragmentsComponent::class)
    }

    fun clearOrderCanceledComponent() {
        componentStore.map.remove(OrderCanceledComponent::class)
    }

    fun clearModuleComponent() {
        componentStore.map.remove(ModuleComponent::class)
    }

    fun clearScreensComponent() {
        componentStore.map.remove(ScreensComponent::class)
    }

    fun clearSingleFragmentComponent() {
        componentStore.map.remove(SingleFragmentComponent::class)
    }

    fun clearOrdersComponent() {
        componentStore.map.remove(OrdersComponent::class)
    }

    fun clearProfileComponent() {
        componentStore.map.remove(ProfileComponent::class)
    }

    fun clearDetailsFragmentComponent() {
        componentStore.map.remove(DetailsFragmentComponent::class)
    }

    fun clearSearchAddressComponent() {
        componentStore.map.remove(SearchAddressComponent::class)
    }

    fun clearSupportChatComponent() {
        componentStore.map.remove(SupportChatComponent::class)
    }

    fun clearTrackingOrderDetailsComponent() {
        componentStore.map.remove(TrackingOrderDetailsComponent::class)
    }

    fun clearActiveOrderComponent() {
        componentStore.map.remove(ActiveOrderComponent::class)
    }

    fun clearAddressPickerComponent() {
        componentStore.map.remove(AddressPickerComponent::class)
    }

    fun clearAuthComponent() {
        componentStore.map.remove(AuthComponent::class)
    }

    fun clearCouponsComponent() {
        componentStore.map.remove(CouponsComponent::class)
    }

    fun clearDriverChatComponent() {
        componentStore.map.remove(DriverChatComponent::class)
    }

    fun clearHistoryOrdersComponent() {
        componentStore.map.remove(HistoryOrdersComponent::class)
    }

    @JvmStatic
    fun getAppComponent(application: Application): AppComponent {
        // The isInitialized check ensures the graph is constructed only once. The holder lookups
        // below run only on this first pass, in the order the arguments are written.
        if (!this::appComponent.isInitialized) {
            appComponent = DaggerAppComponent.factory()
                .create(
                    application = application,
                    featureToggleApi = FeatureToggleHolder.getFeatureToggleApi(),
                    coreUtilsApi = CoreUtilsProvider.getCoreUtilsApi(),
                    coreUiApi = CoreUiHolder.getCoreUiApi(),
                    coreLocationComponent = CoreLocationHolder.getCoreLocationComponent(),
                    inAppUpdateApi = InAppUpdateHolder.getInAppUpdateApi(),
                    analyticsFeatureApi = AnalyticsFeatureProvider.getAnalyticsFeatureApi(),
                    appNotificationComponent = NotificationComponentHolder.getComponent(),
                    analyticsComponent = AnalyticsComponentProvider.getAnalyticsComponent(),
                    coreClientComponent = CoreClientHolder.getCoreClientComponent(),
                    tooltipComponent = TooltipComponentHolder.getTooltipComponent()
                )
        }
        return appComponent
    }

    /**
     * This shortcut is for code that runs after startup. It never builds the graph, so calling it
     * before getAppComponent(application) throws.
     */
    fun getAppComponent(): AppComponent = appComponent

    /**
     * Lazy get-or-create. On the first call the map has no entry, so a component is built through
     * appComponent and stored. A second call returns that same object. After
     * clearTrackingOrderDetailsComponent, the next call builds a new one.
     */
    fun getTrackingOrderDetailsComponent(): TrackingOrderDetailsComponent {
        val store = componentStore
        // The safe cast yields null both when the key is missing and when the stored value is of
        // another type. Either case falls through to creating a new component and overwriting the
        // entry.
        var component = store.map[TrackingOrderDetailsComponent::class] as? TrackingOrderDetailsComponent
        // Creation goes through appComponent, so this path also requires the root graph to be
        // initialised.
        if (component == null) {
            component = appComponent.trackingOrderDetailsComponent()
            store.map[TrackingOrderDetailsComponent::class] = component
        }
        return component
    }

    /**
     * Uses the same get-or-create steps keyed by ScreensComponent; clearScreensComponent resets
     * the entry.
     */
    fun getScreensComponent(): ScreensComponent {
        val store = componentStore
        var component = store.map[ScreensComponent::class] as? ScreensComponent
        if (component == null) {
            component = appComponent.screensComponent()
            store.map[ScreensComponent::class] = component
        }
        return component
    }

    fun getSupportChatComponent(): SupportChatComponent {
        val store = componentStore
        var component = store.map[SupportChatComponent::class] as? SupportChatComponent
        if (component == null) {
            component = appComponent.supportChatComponent()
            store.map[SupportChatComponent::class] = component
        }
        return component
    }

    fun getProfileComponent(): ProfileComponent {
        val store = componentStore
        var component = store.map[ProfileComponent::class] as? ProfileComponent
        if (component == null) {
            component = appComponent.profileComponent()
            store.map[ProfileComponent::class] = component
        }
        return component
    }

    fun getSearchAddressComponent(): SearchAddressComponent {
        val store = componentStore
        var component = store.map[SearchAddressComponent::class] as? SearchAddressComponent
        if (component == null) {
            component = appComponent.searchAddressComponent()
            store.map[SearchAddressComponent::class] = component
        }
        return component
    }

    fun getOrderCanceledComponent(): OrderCanceledComponent {
        val store = componentStore
        var component = store.map[OrderCanceledComponent::class] as? OrderCanceledComponent
        if (component == null) {
            component = appComponent.orderCanceledComponent()
            store.map[OrderCanceledComponent::class] = component
        }
        return component
    }

    fun getHistoryOrdersComponent(): HistoryOrdersComponent {
        val store = componentStore
        var component = store.map[HistoryOrdersComponent::class] as? HistoryOrdersComponent
        if (component == null) {
            component = appComponent.historyOrdersComponent()
            store.map[HistoryOrdersComponent::class] = component
        }
        return component
    }

    fun getDriverChatComponent(): DriverChatComponent {
        val store = componentStore
        var component = store.map[DriverChatComponent::class] as? DriverChatComponent
        if (component == null) {
            component = appComponent.driverChatComponent()
            store.map[DriverChatComponent::class] = component
        }
        return component
    }

    fun getDetailsFragmentComponent(): DetailsFragmentComponent {
        val store = componentStore
        var component = store.map[DetailsFragmentComponent::class] as? DetailsFragmentComponent
        if (component == null) {
            component = appComponent.detailsFragmentComponent()
            store.map[DetailsFragmentComponent::class] = component
        }
        return component
    }

    fun getFragmentsComponent(): FragmentsComponent {
        val store = componentStore
        var component = store.map[FragmentsComponent::class] as? FragmentsComponent
        if (component == null) {
            component = appComponent.fragmentsComponent()
            store.map[FragmentsComponent::class] = component
        }
        return component
    }

    fun getCouponsComponent(): CouponsComponent {
        val store = componentStore
        var component = store.map[CouponsComponent::class] as? CouponsComponent
        if (component == null) {
            component = appComponent.couponsComponent()
            store.map[CouponsComponent::class] = component
        }
        return component
    }

    /**
     * Uses the same pattern for ActiveOrderComponent, which clearActiveOrderComponent removes so
     * the next call rebuilds it.
     */
    fun getActiveOrderComponent(): ActiveOrderComponent {
        val store = componentStore
        var component = store.map[ActiveOrderComponent::class] as? ActiveOrderComponent
        if (component == null) {
            component = appComponent.activeOrderComponent()
            store.map[ActiveOrderComponent::class] = component
        }
        return component
    }

    fun getSingleFragmentComponent(): SingleFragmentComponent {
        val store = componentStore
        var component = store.map[SingleFragmentComponent::class] as? SingleFragmentComponent
        if (component == null) {
            component = appComponent.singleFragmentComponent()
            store.map[SingleFragmentComponent::class] = component
        }
        return component
    }

    /**
     * No clear method in this object removes ProcessorComponent. Once built, the first instance is
     * returned for as long as the holder lives.
     */
    fun getProcessorComponent(): ProcessorComponent {
        val store = componentStore
        var component = store.map[ProcessorComponent::class] as? ProcessorComponent
        if (component == null) {
            component = appComponent.processorComponent()
            store.map[ProcessorComponent::class] = component
        }
        return component
    }

    fun getAddressPickerComponent(): AddressPickerComponent {
        val store = componentStore
        var component = store.map[AddressPickerComponent::class] as? AddressPickerComponent
        if (component == null) {
            component = appComponent.addressPickerComponent()
            store.map[AddressPickerComponent::class] = component
        }
        return component
    }

    fun getAuthComponent(): AuthComponent {
        val store = componentStore
        var component = store.map[AuthComponent::class] as? AuthComponent
        if (component == null) {
            component = appComponent.authComponent()
            store.map[AuthComponent::class] = component
        }
        return component
    }

    /**
     * As with ProcessorComponent, nothing here removes this key, so the first FragmentComponent is
     * reused from then on.
     */
    fun getFragmentComponent(): FragmentComponent {
        val store = componentStore
        var component = store.map[FragmentComponent::class] as? FragmentComponent
        if (component == null) {
            component = appComponent.fragmentComponent()
            store.map[FragmentComponent::class] = component
        }
        return component
    }
}
