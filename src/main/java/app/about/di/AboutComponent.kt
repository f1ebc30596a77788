/*
 * Declares what the about screens can be injected with: a Factory builds the component from
 * AboutDependencies, and it then injects an AboutActivity and two fragment types.
 */
package app.about.di

import app.wiring2.AboutBottomSheet as ErrorDialog
import com.zennomex.feature.about.presentation.AboutActivity
import com.zennomex.feature.about.presentation.AboutFragment

interface AboutComponent {

    // activity
    fun injectActivity(activity: AboutActivity)

    // fragment
    fun injectFragment(fragment: ErrorDialog)
    fun injectAboutFragment(fragment: AboutFragment)

    interface Factory {
        fun create(dependencies: AboutDependencies): AboutComponent
    }
}
