package torsavia

import app.di3.CachedComponent

/**
 * Holds the information screen's component while a screen uses it: register builds it once from
 * the app graph's dependencies, release drops it (the screen pairs them in onCreate/onDestroy).
 */
class ComponentRegistry : CachedComponent<InformationScreenFeatureComponent, InformationScreenDependencies>() {

    override fun create(getDependencies: () -> InformationScreenDependencies): InformationScreenFeatureComponent =
        InformationScreenComponent.factory().create(getDependencies())

    fun register(dependenciesProvider: () -> InformationScreenDependencies): InformationScreenFeatureComponent =
        get(dependenciesProvider)

    fun release() = reset()

    companion object {
        val registry = ComponentRegistry()
    }
}
