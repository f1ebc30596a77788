package app.core

import android.content.Context
import app.core.resources.AppComponent
import jz.e_2

interface CoreUtilsComponent: AppComponent {

    interface Factory {
        fun create(
            context: Context,
            gson: e_2
        ): CoreUtilsComponent
    }
}
