/*
 * Declares entry points for the sign-in flow, the auth activity plus the phone input, captcha,
 * code and referral fragments, and each takes the instance to work on.
 */
package app.injection4

import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.auth.captcha.CaptchaFragment
import com.zennomex.presentation.auth.code.CodeFragment
import com.zennomex.presentation.auth.phoneinput.PhoneInputFragment
import com.zennomex.presentation.auth.referral.ReferralCodeFragment

interface AuthInjector {
    /**
     * The parameter is typed ReferralCodeFragment; the captcha and code entries likewise take
     * fragment types.
     */
    fun injectReferralPresenter(presenter: ReferralCodeFragment)
    fun injectAuthActivity(activity: AuthActivity)
    fun injectPhoneInputFragment(fragment: PhoneInputFragment)
    fun injectCaptchaPresenter(presenter: CaptchaFragment)
    fun injectCodePresenter(presenter: CodeFragment)
}
