package eltera

import app.core.mvp.BaseFragment
import com.zennomex.presentation.fastest.view.ElteRaFragment
import com.zennomex.presentation.onboarding.OnboardingArgs

/**
 * Makes the fastest-tariff onboarding's screen (OnboardingType.FASTEST_TARIFF, one page) that OnboardingActivity shows:
 * com.zennomex.presentation.fastest.view.ElteRaFragment, which takes nothing from the arguments.
 */
fun interface ElteRaFragmentFactory {

    fun create(args: OnboardingArgs): BaseFragment

    companion object {
        var factory = ElteRaFragmentFactory { ElteRaFragment() }
    }
}
