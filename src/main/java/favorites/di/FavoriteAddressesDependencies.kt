/*
 * Lists what the favourite-addresses component takes from its host graph.
 * FavoriteAddressesComponentHolder passes one implementation to the component factory, and classes
 * injected by that component receive these objects by type.
 */
package favorites.di

import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.core.resources.AppUtils
import app.inappnotification.factory.AppNotificationFactory
import app.navigation.ResultRouter
import app.notification.AppNotificationPresenter
import app.order.preparing.PreparingOrderPresenter
import app.shortcut.ShortcutPublisher
import app.addresspicker4.AddressPickerEvents
import address.AddressPickerNavigator
import app.di.settings.FavoriteAddressesInteractor
import logging.Logger
import tgf.feature.inappnotification.AppNotificationController

/**
 * Dagger binds these provision methods by return type, not by name, so changing a return type
 * changes what the component can supply.
 */
interface FavoriteAddressesDependencies {
    /**
     * Each return type appears once here; a second method returning a type already listed would
     * make Dagger report a duplicate binding.
     */
    fun getDependencySource(): AddressPickerNavigator
    fun getRouterSource(): AddressPickerEvents
    fun getGlobalRouter(): ResultRouter
    fun getRouter(): ShortcutPublisher
    fun getSource(): AppNotificationPresenter
    fun getNavigation(): AppUtils
    fun getPaymentsRouter(): FavoriteAddressesInteractor
    fun appNotificationController(): AppNotificationController
    fun appScheduler(): SchedulerProvider
    fun appNotificationBuilder(): AppNotificationFactory
    /**
     * This Logger reaches injected classes through the component, separately from the logger held
     * by FeatureLoggerHolder.
     */
    fun logger(): Logger
    fun preparingOrderInteractor(): PreparingOrderPresenter
    fun resourceUtils(): ResourceProvider
}
