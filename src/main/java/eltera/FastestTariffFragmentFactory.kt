package eltera

import app.core.mvp.BaseFragment
import com.zennomex.presentation.fastest.view.FastestTariffFragment
import com.zennomex.presentation.onboarding.OnboardingArgs

/**
 * Makes the fastest-tariff onboarding's screen (OnboardingType.FASTEST_TARIFF, one page) that OnboardingActivity shows:
 * com.zennomex.presentation.fastest.view.FastestTariffFragment, which takes nothing from the arguments.
 */
fun interface FastestTariffFragmentFactory {

    fun create(args: OnboardingArgs): BaseFragment

    companion object {
        var factory = FastestTariffFragmentFactory { FastestTariffFragment() }
    }
}
