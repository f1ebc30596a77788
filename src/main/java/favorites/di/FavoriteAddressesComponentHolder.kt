/*
 * Keeps one lazily built FavoriteAddressesComponent. Later get calls ignore their dependencies
 * argument until reset clears it.
 */
package favorites.di

object FavoriteAddressesComponentHolder {
    private var component: FavoriteAddressesComponent? = null

    fun get(dependencies: FavoriteAddressesDependencies): FavoriteAddressesComponent {
        return component
            ?: DaggerFavoriteAddressesComponent.factory().create(dependencies).also {
                component = it
            }
    }

    fun reset() {
        component = null
    }
}
