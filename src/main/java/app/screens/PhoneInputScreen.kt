/*
 * A navigation screen for phone input whose phone and template may be null and are passed
 * unchanged to the fragment. As a plain class, its instances compare by identity.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.auth.phoneinput.PhoneInputFragment
import tgf.core.utils.phone.PhoneTemplateEntity
import com.github.terrakok.cicerone.androidx.FragmentScreen

class PhoneInputScreen(
    val phone: String?,
    val template: PhoneTemplateEntity?
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        PhoneInputFragment.newInstance(phone, template)
}
