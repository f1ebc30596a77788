/*
 * Declares the component type that extends AppComponent, with a factory that builds it from a
 * Context and a Gson.
 */
package app.core

import android.content.Context
import app.core.resources.AppComponent
import com.google.gson.Gson

interface CoreUtilsComponent: AppComponent {

    interface Factory {
        fun create(
            context: Context,
            gson: Gson
        ): CoreUtilsComponent
    }
}
