/*
 * Injection entry points for the driver chat, covering both its fragment and its activity.
 */
package app.injection4

import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import com.zennomex.presentation.chat.driver.view.DriverChatFragment

interface DriverChatInjector {
    fun injectDriverChatFragment(fragment: DriverChatFragment)
    fun injectDriverChatActivity(activity: GarlaLiaActivity)
}
