/*
 * Caches one AboutComponent that the generated Dagger factory builds lazily; after reset, the next
 * getOrCreate builds a new one.
 */
package app.about

object AboutComponentHolder {

    private var component: AboutComponent? = null

    fun getOrCreate(dependencies: AboutDependencies): AboutComponent {
        return component ?: DaggerAboutComponent.factory().create(dependencies).also {
            component = it
        }
    }

    fun reset() {
        component = null
    }
}
