/*
 * Callers pass an existing DriverChatFragment to an implementation, which supplies its
 * dependencies.
 */
package factory

import com.zennomex.presentation.chat.driver.view.DriverChatFragment

/**
 * Injection point for DriverChatFragment.
 */
interface DriverChatComponent {

    fun injectDriverChatFragment(fragment: DriverChatFragment)
}
