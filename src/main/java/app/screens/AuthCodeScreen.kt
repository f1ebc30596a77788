/*
 * A navigation screen for the auth code step. It passes the phone, the phone template, the
 * optional two-step mode and the optional code length unchanged to CodeFragment.newInstance. Null
 * values go through as they are, and the FragmentFactory is not used.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.code.CodeFragment
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.utils.phone.PhoneTemplateEntity
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class AuthCodeScreen(
    val phone: String,
    val template: PhoneTemplateEntity,
    val twoStepAuthMode: TwoStepAuthMode?,
    val authCodeLength: Int?
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        CodeFragment.newInstance(phone, template, twoStepAuthMode, authCodeLength)
}
