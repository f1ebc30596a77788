/*
 * Declares a component exposing InAppUpdateApi, built by its Factory from an AppComponent and a
 * Logger.
 */
package factory

import app.core.resources.AppComponent
import app.inappupdate.InAppUpdateApi
import logging.Logger

interface ApiComponent : InAppUpdateApi {

	interface Factory {
		fun create(
			coreUtilsApi: AppComponent,
			loggerApi: Logger
		): ApiComponent
	}
}
