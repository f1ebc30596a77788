/*
 * Injects FeatureToggleManagementFragment; its nested Factory builds an instance from
 * FragmentDependencies.
 */
package app.feature.fragment

import app.featuretoggle.ui.FeatureToggleManagementFragment

interface  FragmentComponent{
    fun inject(fragment: FeatureToggleManagementFragment)

    interface Factory {
        fun create(dependencies: FragmentDependencies): FragmentComponent
    }

}
