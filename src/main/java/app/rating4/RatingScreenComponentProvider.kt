/*
 * Singleton provider of RatingScreen, built via DaggerCommentComponent from freshly resolved
 * RatingDependencies.
 */
package app.rating4

import app.di3.CachedComponent

object RatingScreenComponentProvider : CachedComponent<RatingScreen, RatingDependencies>() {
    /**
     * getDependencies is invoked only here, so dependencies resolve when a component is built.
     */
    override fun create(getDependencies: () -> RatingDependencies): RatingScreen {
        return DaggerCommentComponent.builder().create(getDependencies())
    }
}
