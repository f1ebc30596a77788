/*
 * Injection entry points for the auth flow's activity and fragments. The two presenter-named
 * methods take CaptchaFragment and CodeFragment, so callers pass the fragment itself.
 */
package factory

import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.auth.captcha.CaptchaFragment
import com.zennomex.presentation.auth.code.CodeFragment
import com.zennomex.presentation.auth.phoneinput.PhoneInputFragment

interface AuthComponent {

    fun injectAuthActivity(activity: AuthActivity)

    fun injectPhoneInputFragment(fragment: PhoneInputFragment)

    fun injectCaptchaPresenter(presenter: CaptchaFragment)

    fun injectCodePresenter(presenter: CodeFragment)
}
