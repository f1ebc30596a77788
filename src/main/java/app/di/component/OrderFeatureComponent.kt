/*
 * Declares a component contract whose Factory builds it from an in-app update API, two core APIs
 * and a logger; the built component injects a RemoveConfirmDialog and returns a
 * FlexibleUpdateComponent.Factory.
 */
package app.di.component

import app.core.mvp.AppComponent
import app.core.resources.AppComponent as CoreUtilsApi
import app.injection5.RemoveConfirmDialog
import app.inappupdate.InAppUpdateApi
import logging.Logger
import update.di.FlexibleUpdateComponent

interface OrderFeatureComponent {

    fun inject(fragment: RemoveConfirmDialog)

    fun getRouter(): FlexibleUpdateComponent.Factory

    interface Factory {
        fun create(
            inAppUpdateApi: InAppUpdateApi,
            coreUtilsApi: CoreUtilsApi,
            coreUiApi: AppComponent,
            logger: Logger
        ): OrderFeatureComponent
    }
}
