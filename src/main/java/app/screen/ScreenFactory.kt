/*
 * Builds the app review handler for an activity, backed by InAppReviewRequester and the shared
 * logger.
 */
package app.screen

import android.app.Activity
import logging.Logger
import appreview.AppReviewHandler
import app.review.InAppReviewRequester

class ScreenFactory(private val logger: Logger) {

    fun createScreen(activity: Activity): AppReviewHandler = InAppReviewRequester(activity, logger)
}
