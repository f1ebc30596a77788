package app.injection4

import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import com.zennomex.presentation.chat.driver.view.GarlaLiaFragment

/**
 * Entry points for the driver chat activity and its fragment.
 */
interface GarlaLiaInjector {
    fun injectGarlaLiaFragment(fragment: GarlaLiaFragment)
    fun injectGarlaLiaActivity(activity: GarlaLiaActivity)
}
