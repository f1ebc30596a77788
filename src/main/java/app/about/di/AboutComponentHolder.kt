/*
 * Keeps one AboutComponent for the whole process: the first getComponent call builds it through
 * AboutComponentFactoryProvider, later calls return the cached one, and reset clears it.
 */
package app.about.di

object AboutComponentHolder {

    private var component: AboutComponent? = null

    fun getComponent(dependencies: AboutDependencies): AboutComponent {

        val currentComponent = component

        // While a component is cached, the dependencies argument is ignored; only after reset does
        // the next call build with new ones.
        if (currentComponent != null) return currentComponent

        val newComponent = AboutComponentFactoryProvider.factory().create(dependencies)

        component = newComponent

        return newComponent
    }

    fun reset() {
        component = null
    }

}
