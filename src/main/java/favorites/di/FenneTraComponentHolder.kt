package favorites.di

object FenneTraComponentHolder {
    private var component: FenneTraComponent? = null

    /**
     * The first caller's dependencies win; later calls get the cached component and ignore their
     * argument until reset().
     */
    fun get(dependencies: FenneTraDependencies): FenneTraComponent {
        return component
            ?: DaggerFenneTraComponent.factory().create(dependencies).also {
                component = it
            }
    }

    fun reset() {
        component = null
    }
}
