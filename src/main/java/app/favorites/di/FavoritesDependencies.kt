/*
 * Lists what the component draws from outside. Whatever implements this interface must supply each
 * property and function, and Dagger exposes each of them for injection into the activity and
 * fragments. Properties and no-argument functions serve Dagger alike. The aliased import makes
 * FavoriteShortcuts the ShortcutPublisher type.
 */
package app.favorites.di

import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.core3.SchedulerProvider
import app.di.AppNotificationSource
import app.di.settings.FavoriteAddressesInteractor
import app.log.TaggedLogger
import app.notification2.AppNotificationFactory
import app.order.preparing.PreparingOrderInteractor
import app.router.ResultRouter
import app.shortcut.ShortcutPublisher as FavoriteShortcuts
import app.address.picker2.AddressPickerBridge
import address.picker.navigation.AddressPickerNavigator

internal interface FavoritesDependencies {
    val favoritesRepository: FavoriteShortcuts
    val contextProvider: DeviceUtils
    val routeProvider: FavoriteAddressesInteractor
    fun appNotificationBuilder(): AppNotificationFactory
    fun appNotificationInteractor(): AppNotificationSource
    fun appScheduler(): SchedulerProvider
    val analytics: ResultRouter
    fun logger(): TaggedLogger
    fun preparingOrderInteractor(): PreparingOrderInteractor
    fun resourceUtils(): ResourceProvider
    val locationRepository: AddressPickerBridge
    val addressRepository: AddressPickerNavigator
}
