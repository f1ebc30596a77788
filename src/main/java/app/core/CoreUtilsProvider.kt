package app.core

import android.content.Context
import app.core3.AppUtils
import az.e_2

object CoreUtilsProvider {

    private lateinit var coreUtilsApi: AppUtils

    fun getCoreUtilsApi(): AppUtils {
        return coreUtilsApi
    }

    fun initialize(context: Context, gson: e_2): AppUtils {
        // Later calls return the first instance and ignore their context and gson arguments.
        if (::coreUtilsApi.isInitialized) return getCoreUtilsApi()

        coreUtilsApi = DaggerBitmapUtils.factory().create(context, gson)

        return getCoreUtilsApi()
    }
}
