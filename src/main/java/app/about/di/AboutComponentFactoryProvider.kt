/*
 * Each create call returns a component that fills the about screens from the given
 * AboutDependencies. The component makes its presenter once and hands that same instance to every
 * AboutFragment it injects. The fragment imported as ErrorDialog gets preferences, resource utils
 * and a fresh DebugPanelNavigator, and the activity gets nothing.
 */
package app.about.di

import about2.AboutMembersInjector
import about2.AboutPresenterFactory
import app.core.resources.StoreNavigator
import app.debugpanel.DebugPanelNavigator
import app.wiring2.ComponentFieldSetters
import app.wiring2.AboutBottomSheet as ErrorDialog
import com.zennomex.feature.about.presentation.AboutActivity
import com.zennomex.feature.about.presentation.AboutFragment
import debug.items.DebugItemsProvider

/**
 * Builds the about component from the app's AboutDependencies (its generated Dagger code is missing): one presenter
 * a component, as AboutComponentHolder keeps one component while the screen lives.
 */
object AboutComponentFactoryProvider {

    fun factory(): AboutComponent.Factory = object : AboutComponent.Factory {
        override fun create(dependencies: AboutDependencies): AboutComponent = object : AboutComponent {
            // Lazy, so the presenter, its DebugItemsProvider and its StoreNavigator are built only
            // when an AboutFragment is first injected, and only once per component.
            private val presenter by lazy {
                AboutPresenterFactory.newInstance(
                    DebugItemsProvider(dependencies.resourceUtils()), dependencies.resourceUtils(),
                    StoreNavigator(dependencies.context()), dependencies.fileLogger(), dependencies.getUserRepository()
                )
            }

            override fun injectActivity(activity: AboutActivity) {}

            override fun injectFragment(fragment: ErrorDialog) {
                ComponentFieldSetters.setAppPreferences(fragment, dependencies.appPrefs())
                ComponentFieldSetters.setResourceProvider(fragment, dependencies.resourceUtils())
                ComponentFieldSetters.setScreenLauncher(fragment, DebugPanelNavigator())
            }

            override fun injectAboutFragment(fragment: AboutFragment) {
                AboutMembersInjector.injectPresenter(fragment, presenter)
                AboutMembersInjector.injectResourceUtils(fragment, dependencies.resourceUtils())
            }
        }
    }
}
