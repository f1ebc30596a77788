/*
 * Injects ToggleManagementFragment, and is built by a Factory from FragmentDependencies.
 */
package app.fragment.di

import app.featuretoggle.ui.ToggleManagementFragment

interface FragmentComponent {

    fun inject(fragment: ToggleManagementFragment)

    interface Factory {

        fun create(dependencies: FragmentDependencies): FragmentComponent
    }
}
