/*
 * Shows the in-app review prompt through the Play review API and turns the callback result into a
 * suspending Boolean. The review info is requested first; on success the review flow is launched
 * and its outcome is only logged.
 */
package app.review

import android.app.Activity
import app.android.extensions.resumeSafely
import appreview.AppReviewHandler
import logging.Logger
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.suspendCancellableCoroutine

class InAppReviewRequester(activity: Activity, logger: Logger) : AppReviewHandler(activity, logger) {

    /**
     * A failed request reaches both the complete listener and the failure listener, and each
     * resumes with false through resumeSafely.
     */
    override suspend fun requestReview() = suspendCancellableCoroutine<Boolean> { cont ->
        val reviewManager = ReviewManagerFactory.create(activity)
        val requestTask = reviewManager.requestReviewFlow()
        requestTask.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                logger.log(tag, "getReviewInfo ok")
                val reviewInfo = task.result
                reviewManager.launchReviewFlow(activity, reviewInfo)
                    .addOnCompleteListener { launchTask ->
                        if (launchTask.isSuccessful) {
                            logger.log(tag, "launchReview ok")
                        } else {
                            val exception = launchTask.exception
                            logger.log(tag, "launchReview error ${exception?.message}")
                        }
                    }
                // Resumes with true right after starting the launch, without waiting for it, so
                // true means only that review info was obtained, not that the prompt was shown or
                // a review left.
                cont.resumeSafely(true)
            } else {
                logger.log(tag, "getReviewInfo error")
                cont.resumeSafely(false)
            }
        }
        requestTask.addOnFailureListener {
            logger.log(tag, "getReviewInfo error ${it.message}")
            cont.resumeSafely(false)
        }
    }
}
