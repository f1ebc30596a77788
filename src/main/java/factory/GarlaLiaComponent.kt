package factory

import com.zennomex.presentation.chat.driver.view.GarlaLiaFragment

/**
 * Injection point for GarlaLiaFragment.
 */
interface GarlaLiaComponent {

    fun injectGarlaLiaFragment(fragment: GarlaLiaFragment)
}
