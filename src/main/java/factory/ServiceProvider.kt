/*
 * Builds an AppUpdateApi by constructing AppUpdateDelegate with the given context and logger; the
 * class is abstract and is used only through its companion create.
 */
package factory

import android.content.Context
import app.storage.AppUpdateApi
import app.install.AppUpdateDelegate as AppUpdateApiImpl
import logging.Logger

abstract class ServiceProvider {
	companion object {
		fun create(context: Context, logger: Logger): AppUpdateApi = AppUpdateApiImpl(
			context,
			logger
		)
	}
}
