package settings

import coreclient.CoreClientComponent

/**
 * Hands the app graph (app.di.AppComponentHolder) its client core component; one instance per process.
 */
object SettingsHolder {
    private val coreClientComponent: CoreClientComponent by lazy { object : CoreClientComponent {} }

    @JvmStatic
    fun getSettingsApi(): CoreClientComponent = coreClientComponent
}
