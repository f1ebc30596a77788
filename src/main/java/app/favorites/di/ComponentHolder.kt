/*
 * Keeps one component: the first getComponent builds it, and later calls reuse it and ignore their
 * argument until reset.
 */
package app.favorites.di

internal object ComponentHolder {
    private var component: FavoritesComponent? = null

    fun getComponent(dependencies: FavoritesDependencies): FavoritesComponent = component
            ?: DaggerFavoriteAddressesComponent.factory().create(dependencies).also { component = it }

    fun reset() {
        component = null
    }
}
