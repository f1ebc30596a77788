/*
 * Cicerone screen that creates PhoneInputFragment and passes on phone and template, either of
 * which may be null; as a plain class it has no value equality.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.phoneinput.PhoneInputFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import tgf.core.utils.phone.PhoneTemplateEntity

class AuthPhoneInputScreen(
    private val phone: String?,
    private val template: PhoneTemplateEntity?
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): PhoneInputFragment {
        return PhoneInputFragment.newInstance(phone, template)
    }

}
