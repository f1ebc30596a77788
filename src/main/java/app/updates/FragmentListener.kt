/*
 * Contract for attaching an InjectionFragment, plus a factory building one from an UpdateSource.
 */
package app.updates

import app.cache3.UpdateSource
import app.profile.injection.InjectionFragment

interface FragmentListener {
    fun attachFragment(fragment: InjectionFragment)

    interface Factory {
        fun create(flexibleUpdateSource: UpdateSource): FragmentListener
    }
}
