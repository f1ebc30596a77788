package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.referral.ReferralCodeFragment
import navigation.Screen

/**
 * Passes the expected referral code length to ReferralCodeFragment.
 */
class AuthReferralScreen(

    private val codeLength: Int

) : Screen {

    override fun createFragment(factory: FragmentFactory): ReferralCodeFragment {
        return ReferralCodeFragment.newInstance(codeLength)
    }
}
