/*
 * Builds the held component by calling getDependencies once and passing its result to a factory's
 * create method.
 */
package app.di7

import app.di5.LazyComponentHolder

object LoyaltyProgramComponentProvider : LazyComponentHolder<LoyaltyProgramComponent2,
        AppDependencies>() {

    override fun create(getDependencies: () -> AppDependencies): LoyaltyProgramComponent2 {
        return InformationScreenComponent.createFactory().create(
            getDependencies()
        )
    }
}
