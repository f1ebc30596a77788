package eltera

import app.core.mvp.BaseFragment
import com.zennomex.presentation.onboarding.OnboardingArgs

/**
 * Makes the fastest-tariff onboarding's screen (OnboardingType.FASTEST_TARIFF, one page) that OnboardingActivity shows.
 * That screen, com.zennomex.presentation.fastest.view.ElteRaFragment, does not build yet (it is under 'does not compile
 * yet'); until it does, [factory] has no screen to make and says so.
 */
fun interface ElteRaFragmentFactory {

    fun create(args: OnboardingArgs): BaseFragment

    companion object {
        var factory = ElteRaFragmentFactory {
            throw IllegalStateException("The fastest-tariff onboarding's screen (ElteRaFragment) is not built yet")
        }
    }
}
