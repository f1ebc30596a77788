package authflow

/**
 * Keeps the one AuthFlowComponent that AppInitializer sets. Reading it before that throws.
 */
object AuthFlowComponentHolder {

    private lateinit var component: AuthFlowComponent

    @JvmStatic
    fun get(): AuthFlowComponent = component

    @JvmStatic
    fun set(component: AuthFlowComponent) {
        this.component = component
    }
}
