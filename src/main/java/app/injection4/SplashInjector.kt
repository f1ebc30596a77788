/*
 * Declares entry points for the splash activity and the splash fragment, each taking its instance.
 */
package app.injection4

import com.zennomex.presentation.splash.SplashActivity
import com.zennomex.presentation.splash.SplashFragment

interface SplashInjector {
    fun injectSplashActivity(activity: SplashActivity)
    fun injectSplashFragment(fragment: SplashFragment)
}
