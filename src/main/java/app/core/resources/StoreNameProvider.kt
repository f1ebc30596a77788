package app.core.resources

import android.content.Context
import app.core.price.InstallSourceResolver
import app.settings.AppPreferences

class StoreNameProvider(
    private val context: Context,
    private val appPrefs: AppPreferences
) {

    /**
     * Lookup order is memory, then prefs, then the resolver. The cache lives in the companion, so
     * every instance shares it, and an empty cached value counts as absent.
     */
    fun getStoreName(): String {
        cachedStoreName?.let { cached ->
            if (cached.isNotEmpty()) return cached
        }

        val savedStore = appPrefs.deviceUUID

        return if (!savedStore.isNullOrEmpty()) {
            cachedStoreName = savedStore
            savedStore
        } else {
            val storeName = InstallSourceResolver.resolveStoreName(context, "googlePlayExampleApp")
            cachedStoreName = storeName
            // Persists the resolved name so later starts skip resolution.
            appPrefs.deviceUUID = storeName
            storeName
        }
    }

    companion object {
        @Volatile
        private var cachedStoreName: String? = null
    }
}
