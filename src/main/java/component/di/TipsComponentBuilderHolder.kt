package component.di

import feature.rating.comment.TipsFragment

/**
 * The tips sheet's component; ComponentFactoryHolder builds it from the app's TipsScreenDependencies.
 */
interface TipsComponentBuilderHolder {

    fun inject(tipsFragment: TipsFragment)

    interface TipsComponentBuilder {
        fun createComponent(dependencies: TipsScreenDependencies): TipsComponentBuilderHolder
    }
}
