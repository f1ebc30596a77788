/*
 * Exposes dependency objects keyed by their class for component construction.
 */
package app.di3

interface ComponentDependenciesProvider {
    val componentDependencies: Map<Class<*>, Any>
}
