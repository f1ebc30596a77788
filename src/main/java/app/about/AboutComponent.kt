/*
 * Declares the injection targets for the about screens (fragment, bottom sheet and activity) and a
 * factory that builds the component from AboutDependencies.
 */
package app.about

import app.wiring2.AboutBottomSheet
import com.zennomex.feature.about.presentation.AboutActivity
import com.zennomex.feature.about.presentation.AboutFragment

interface AboutComponent {

    fun injectAboutFragment(fragment: AboutFragment)

    fun injectAboutDialog(fragment: AboutBottomSheet)

    fun injectAboutActivity(activity: AboutActivity)

    interface Factory {

        fun create(dependencies: AboutDependencies): AboutComponent
    }
}
