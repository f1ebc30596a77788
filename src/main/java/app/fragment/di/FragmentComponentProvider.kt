/*
 * Holds the fragment component lazily; create builds it through InjectorComponent's builder,
 * calling the dependencies supplier once per call.
 */
package app.fragment.di

import app.di5.LazyComponentHolder

object FragmentComponentProvider : LazyComponentHolder<FragmentComponent, FragmentDependencies>() {

    override fun create(getDependencies: () -> FragmentDependencies): FragmentComponent {
        return InjectorComponent.builder().create(getDependencies())
    }
}
