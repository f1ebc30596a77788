package app.core

import android.content.Context
import app.core.resources.AppComponent
import jz.e_2

object CoreUtils {

    lateinit var coreUtilsApi: AppComponent
        private set

    fun initialize(context: Context, gson: e_2): AppComponent {
        if (!::coreUtilsApi.isInitialized) {
            coreUtilsApi = CoreUtilsComponentProvider.factory.create(context, gson)
        }
        return coreUtilsApi
    }
}
