/*
 * Supplies LazyComponentHolder with a RatingComponent built by TipsAndRatingComponentFactory;
 * dependencies are fetched only when create runs.
 */
package app.selrolia.di

import app.di5.LazyComponentHolder

object RatingComponentFactory : LazyComponentHolder<RatingComponent, RatingDependencies>() {
    override fun create(getDependencies: () -> RatingDependencies): RatingComponent {
        return TipsAndRatingComponentFactory.factory().create(getDependencies())
    }
}
