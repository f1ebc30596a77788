/*
 * A navigation screen for the captcha step that carries the phone, the template, the captcha data
 * and an optional image file into CaptchaFragment.newInstance. A null file is passed on unchanged,
 * and the FragmentFactory is not used.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.captcha.CaptchaFragment
import java.io.File
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.utils.phone.PhoneTemplateEntity
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class CaptchaScreen(
    val phone: String,
    val template: PhoneTemplateEntity,
    val captcha: CaptchaEntity,
    val captchaImageFile: File?
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        CaptchaFragment.newInstance(phone, template, captcha, captchaImageFile)
}
