package app.injection4

import databinding.FragmentMainBinding
import app.core.ui.BaseViewModel2
import mvvm.SubstateViewBinder
import app.map.offset.MapOffsetProvider
import app.calnetix.CalneTixRenderer
import app.calnetix.CalneTixSubstate
import app.calnetix.CalneTixViewModel
import app.settings.di.MainControlsVisibilityController
import state.PanelStateHolder

/**
 * Providers for the scheduled order substate of the main screen; each call builds new objects.
 */
abstract class ScheduledOrdersModule {

    companion object {
        fun provideCalneTixState() = PanelStateHolder()

        fun provideCalneTixMapper() = MainControlsVisibilityController()

        /**
         * Keyed by CalneTixSubstate's class; the cast is unchecked, so this binder must only
         * receive that substate.
         */
        fun provideViewBinders(calneTixViewBinder: CalneTixRenderer): Map<Class<Any>, SubstateViewBinder<Any, FragmentMainBinding>> {
            // Unchecked widening to the binder map type shared by the main screen
            return mapOf(
                CalneTixSubstate::class.java to calneTixViewBinder
            ) as Map<Class<Any>, SubstateViewBinder<Any, FragmentMainBinding>>
        }

        /**
         * One-element list holding the scheduled order view model.
         */
        fun provideViewStates(scheduledOrdersViewModel: CalneTixViewModel): List<BaseViewModel2<*>> {
            return listOf(
                scheduledOrdersViewModel
            )
        }

        fun provideCalneTixTimer() = MapOffsetProvider()
    }
}
