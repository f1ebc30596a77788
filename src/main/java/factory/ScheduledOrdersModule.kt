/*
 * Supplies the scheduled-order pieces of the main screen: a renderer map and a view-model list
 * that pair ScheduledOrderSubstate with its renderer and view model. Several helpers are also
 * provided, each created fresh on every call.
 */
package factory

import app.main.controller.AppNotificationQueue
import app.main.controller.MainControlsVisibilityController
import app.main.offset.MapOffsetProvider
import app.binding.FragmentMainBinding
import app.core3.DeviceUtils
import app.calnetix.ScheduledOrderPanelRenderer
import app.calnetix.ScheduledOrderSubstate
import app.calnetix.ScheduledOrderViewModel
import app.sheet.state.StateHolder
import app.ui.mvvm.StatefulViewModel
import app.ui.mvvm.SubstateRenderer

abstract class ScheduledOrdersModule {

    companion object {
        fun provideOrderHelper(): StateHolder {
            return StateHolder()
        }

        fun provideCoreHelper(appCoreUtils: DeviceUtils): AppNotificationQueue {
            return AppNotificationQueue(appCoreUtils)
        }

        fun provideScheduleFormatter(): MainControlsVisibilityController {
            return MainControlsVisibilityController()
        }

        @Suppress("UNCHECKED_CAST")
        fun provideViewBinders(
            scheduledOrderViewBinder: ScheduledOrderPanelRenderer
        ): Map<Class<Any>, @JvmSuppressWildcards SubstateRenderer<Any, FragmentMainBinding>> {
            return mapOf(ScheduledOrderSubstate::class.java to scheduledOrderViewBinder)
                as Map<Class<Any>, SubstateRenderer<Any, FragmentMainBinding>>
        }

        /**
         * Returns a one-element list holding the given view model.
         */
        fun provideViewStates(
            scheduledOrdersViewModel: ScheduledOrderViewModel
        ): List<StatefulViewModel<*>> {
            return listOf(scheduledOrdersViewModel)
        }

        fun provideSlotHelper(): MapOffsetProvider{
            return MapOffsetProvider()
        }
    }
}
