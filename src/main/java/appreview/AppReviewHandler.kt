/*
 * Base for a suspend review request that gives subclasses an activity, a logger and a shared log
 * tag.
 */
package appreview

import android.app.Activity
import logging.Logger

abstract class AppReviewHandler(
    protected val activity: Activity,
    protected val logger: Logger
) {
    protected val tag = "AppReview"

    abstract suspend fun requestReview(): Boolean

    companion object
}
