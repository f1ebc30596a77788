/*
 * Dagger component under InformationScreenScope that gets AppDependencies through its factory and
 * injects InformationScreenFragment.
 */
package app.di7

import app.informationscreen.inject.InformationScreenFragment
import dagger.Component

@InformationScreenScope
@Component(
    dependencies = [AppDependencies::class]
)
interface LoyaltyProgramComponent2 {

    @Component.Factory
    interface Factory {
        fun create(
            dependencies: AppDependencies
        ): LoyaltyProgramComponent2
    }

    fun inject(informationScreenFragment: InformationScreenFragment)
}
