/*
 * Cicerone screen for the code-entry step of authorization. It passes the phone and template, plus
 * the nullable two-step mode and code length, to CodeFragment as given, and it ignores the
 * FragmentFactory.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.code.CodeFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.utils.phone.PhoneTemplateEntity

data class AuthCodeScreen(
    private val phone: String,
    private val template: PhoneTemplateEntity,
    private val twoStepAuthMode: TwoStepAuthMode?,
    private val authCodeLength: Int?
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): CodeFragment {
        return CodeFragment.newInstance(phone, template, twoStepAuthMode, authCodeLength)
    }
}
