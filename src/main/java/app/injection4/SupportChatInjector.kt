package app.injection4

import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.chat.support.view.SupportChatFragment

/**
 * Entry points for the support chat activity and its fragment.
 */
interface SupportChatInjector {
    fun injectSupportChatActivity(activity: SupportChatActivity)
    fun injectSupportChatFragment(fragment: SupportChatFragment)
}
