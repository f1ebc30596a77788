/*
 * Declares entry points for the support chat activity and fragment and the support tickets
 * fragment, each taking the instance to work on.
 */
package app.injection4

import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.chat.support.view.SupportChatFragment
import com.zennomex.presentation.supporttickets.view.SupportTicketsFragment

interface SupportChatInjector {
    fun injectSupportChatActivity(activity: SupportChatActivity)
    fun injectSupportChatFragment(fragment: SupportChatFragment)
    fun injectSupportTicketsFragment(fragment: SupportTicketsFragment)
}
