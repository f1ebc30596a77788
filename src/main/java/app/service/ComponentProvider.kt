/*
 * A companion factory returns an AppUpdateDelegate, typed as AppUpdateManager, built from the
 * given context and logger.
 */
package app.service

import android.content.Context
import app.log.TaggedLogger
import app.update.AppUpdateDelegate
import app.update.api.AppUpdateManager

abstract class ComponentProvider {

    companion object {

        fun create(
            context: Context,
            logger : TaggedLogger,
        ): AppUpdateManager {
            return AppUpdateDelegate(context, logger)
        }
    }

}
