/*
 * Injection entry points for the splash activity and the splash fragment.
 */
package factory

import com.zennomex.presentation.splash.SplashActivity
import com.zennomex.presentation.splash.SplashFragment

interface SplashComponent {

    fun injectSplashActivity(activity: SplashActivity)
    fun injectSplashFragment(fragment: SplashFragment)
}
