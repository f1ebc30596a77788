/*
 * Builds the rating component through the Dagger-generated factory, calling the dependencies
 * supplier only when create runs.
 */
package rating.di

import app.di3.CachedComponent

object RatingComponentProvider : CachedComponent<RatingComponent, RatingDependencies>() {
    override fun create(
        getDependencies: () -> RatingDependencies
    ): RatingComponent {
        return DaggerRatingComponent.factory()
            .create(getDependencies())
    }
}
