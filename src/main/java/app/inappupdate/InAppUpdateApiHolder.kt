package app.inappupdate

object InAppUpdateApiHolder {
    private lateinit var inAppUpdateApi: InAppUpdateApi

    // Throws UninitializedPropertyAccessException until setApi has been called
    @JvmStatic
    fun getApi(): InAppUpdateApi = inAppUpdateApi

    @JvmStatic
    fun setApi(inAppUpdateApi: InAppUpdateApi) {
        // Each call replaces the stored instance, so the last call wins.
        this.inAppUpdateApi = inAppUpdateApi
    }
}
