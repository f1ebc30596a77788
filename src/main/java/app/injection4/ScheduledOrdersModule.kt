/*
 * Supplies the scheduled-order pieces of the main screen: panel state, a visibility controller, a
 * map offset provider, and one binder and one view model for the scheduled-order substate. The
 * binder map is keyed by substate class. A lookup with ScheduledOrderSubstate::class.java returns
 * the ScheduledOrderRenderer, while any other class finds no entry and get returns null.
 */
package app.injection4

import app.binding.MainFragmentBinding as FragmentMainBinding
import app.core.ui.BaseViewModel2
import app.core.ui.SubstateBinder as SubstateViewBinder
import app.map.offset.MapOffsetProvider
import app.calnetix.ScheduledOrderRenderer
import app.calnetix.ScheduledOrderSubstate
import app.calnetix.ScheduledOrderViewModel
import app.main.controller.MainControlsVisibilityController
import state.PanelStateHolder

internal abstract class ScheduledOrdersModule {

    companion object {
        fun providePanelStateHolder() = PanelStateHolder()

        fun provideMainControlsVisibilityController() = MainControlsVisibilityController()

        fun provideViewBinders(scheduledOrderViewBinder: ScheduledOrderRenderer): Map<Class<Any>, SubstateViewBinder<Any, FragmentMainBinding>> {
            // Unchecked widening to the binder map type shared by the main screen
            return mapOf(
                ScheduledOrderSubstate::class.java to scheduledOrderViewBinder
            ) as Map<Class<Any>, SubstateViewBinder<Any, FragmentMainBinding>>
        }

        /**
         * Returns a one-element read-only list holding the given view model.
         */
        fun provideViewStates(scheduledOrdersViewModel: ScheduledOrderViewModel): List<BaseViewModel2<*>> {
            return listOf(
                scheduledOrdersViewModel
            )
        }

        fun provideMapOffsetProvider() = MapOffsetProvider()
    }
}
