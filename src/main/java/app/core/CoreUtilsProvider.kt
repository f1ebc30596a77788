/*
 * Keeps one process-wide AppUtils, created by the first initialize call.
 */
package app.core

import android.content.Context
import app.core3.AppUtils
import com.google.gson.Gson

object CoreUtilsProvider {

    private lateinit var coreUtilsApi: AppUtils

    /**
     * Calling this before initialize throws, because the lateinit field is still unset.
     */
    fun getCoreUtilsApi(): AppUtils {
        return coreUtilsApi
    }

    fun initialize(context: Context, gson: Gson): AppUtils {
        // Later calls return the existing instance and ignore the new context and gson.
        if (::coreUtilsApi.isInitialized) return getCoreUtilsApi()

        coreUtilsApi = DaggerBitmapUtils.factory().create(context, gson)

        return getCoreUtilsApi()
    }
}
