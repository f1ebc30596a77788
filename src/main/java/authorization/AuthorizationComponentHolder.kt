package authorization

/**
 * Keeps the one AuthorizationComponent that AppInitializer sets. Reading it before that throws.
 */
object AuthorizationComponentHolder {

    private lateinit var component: AuthorizationComponent

    @JvmStatic
    fun get(): AuthorizationComponent = component

    @JvmStatic
    fun set(component: AuthorizationComponent) {
        this.component = component
    }
}
