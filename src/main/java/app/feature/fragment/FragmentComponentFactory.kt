/*
 * Builds FragmentComponent for CachedComponent; dependencies are fetched only when create runs,
 * then passed to FragmentComponentProvider's factory.
 */
package app.feature.fragment

import app.di3.CachedComponent

object FragmentComponentFactory : CachedComponent<FragmentComponent,FragmentDependencies>() {

    override fun create(getDependencies: () -> FragmentDependencies): FragmentComponent  =
        FragmentComponentProvider
            .factory()
            .create(getDependencies())

}
