/*
 * Cicerone screen that creates ReferralCodeFragment with the given code length, building a new
 * fragment on every call.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.referral.ReferralCodeFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class AuthReferralScreen(

    private val codeLength: Int

) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): ReferralCodeFragment {
        return ReferralCodeFragment.newInstance(codeLength)
    }
}
