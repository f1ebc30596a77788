/*
 * Builds a component lazily and caches it until reset. getDependencies is invoked only when create
 * runs, so later get calls ignore the lambda passed in.
 */
package app.di3

abstract class CachedComponent<C, D> {

    private var value: C? = null

    private fun getOrCreate(getDependencies: () -> D): C {
        return value ?: run {
            val component = create(getDependencies)
            value = component
            component
        }
    }

    fun get(getDependencies: () -> D): C {
        return getOrCreate(getDependencies)
    }

    abstract fun create(getDependencies: () -> D): C

    fun reset() {
        value = null
    }
}
