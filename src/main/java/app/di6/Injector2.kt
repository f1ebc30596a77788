/*
 * A Factory builds the injector from Dependencies, and the injector then fills a TipsFragment.
 */
package app.di6

import rating.ui.TipsFragment

internal interface Injector2 {
    interface Factory {
        fun create(
            dependencies: Dependencies
        ): Injector2
    }

    fun inject(fragment: TipsFragment)
}
