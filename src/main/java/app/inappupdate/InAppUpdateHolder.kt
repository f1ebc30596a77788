/*
 * Process-wide holder for the InAppUpdateComponent. The setter must run before the getter, or the
 * lateinit property throws UninitializedPropertyAccessException.
 */
package app.inappupdate

object InAppUpdateHolder {
    private lateinit var inAppUpdateApi: InAppUpdateComponent

    @JvmStatic
    fun getInAppUpdateApi(): InAppUpdateComponent {
        return inAppUpdateApi
    }

    @JvmStatic
    fun setInAppUpdateApi(inAppUpdateApi: InAppUpdateComponent) {
        this.inAppUpdateApi = inAppUpdateApi
    }
}
