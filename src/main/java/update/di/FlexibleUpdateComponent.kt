/*
 * A Dagger component whose bindings come only from the UpdateSource given to its Factory; it
 * injects FlexibleUpdateFragment.
 */
package update.di

import app.order.source.UpdateSource
import dagger.Component
import inappupdate.FlexibleUpdateFragment

@Component(dependencies = [UpdateSource::class])
interface FlexibleUpdateComponent {
    fun inject(fragment: FlexibleUpdateFragment)
    @Component.Factory
    interface Factory {
        fun create(flexibleUpdateSource: UpdateSource): FlexibleUpdateComponent
    }
}
