/*
 * Builds the shared AppComponent on the first initialize call and returns that same instance on
 * every later call, ignoring any new arguments.
 */
package app.core

import android.content.Context
import app.core.resources.AppComponent
import com.google.gson.Gson

object CoreUtils {

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var coreUtilsApi: AppComponent
        private set

    fun initialize(context: Context, gson: Gson): AppComponent {
        if (!::coreUtilsApi.isInitialized) {
            coreUtilsApi = CoreUtilsComponentProvider.factory.create(context, gson)
        }
        return coreUtilsApi
    }
}
