/*
 * Single injection entry point, taking the SupportChatFragment.
 */
package factory

import com.zennomex.presentation.chat.support.view.SupportChatFragment

interface SupportChatComponent {

    fun injectSupportChatFragment(fragment: SupportChatFragment)
}
