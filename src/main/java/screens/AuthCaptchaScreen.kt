/*
 * Cicerone screen for the captcha step of authorization. It hands the phone, its template, the
 * captcha data and the optional image file to CaptchaFragment, and a null file is passed on as it
 * is; the FragmentFactory is not used.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.captcha.CaptchaFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.io.File
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.utils.phone.PhoneTemplateEntity

data class AuthCaptchaScreen(
    private val phone: String,
    private val template: PhoneTemplateEntity,
    private val captcha: CaptchaEntity,
    private val captchaImageFile: File?
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): CaptchaFragment {
        return CaptchaFragment.newInstance(phone, template, captcha, captchaImageFile)
    }

}
