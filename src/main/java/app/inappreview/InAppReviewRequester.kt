/*
 * Suspends the caller while the Play review API prepares review info, then launches the review
 * flow on the given activity. The coroutine resumes with true as soon as the info is obtained,
 * without waiting for the launched flow; the flow's outcome is only logged. It resumes with false
 * when the info request fails.
 */
package app.inappreview

import android.app.Activity
import app.android.extensions.resumeSafely
import app.log.TaggedLogger
import app.review.ReviewRequester
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Запрашивает у Google Play окно оценки приложения.
 * Возвращает true, если информация для оценки получена.
 */
class InAppReviewRequester(
    activity: Activity,
    logger: TaggedLogger
) : ReviewRequester(activity, logger) {
    override suspend fun requestReview(): Boolean =
        suspendCancellableCoroutine { continuation ->
            val manager = ReviewManagerFactory.create(activity)
            val task = manager.requestReviewFlow()
            // A Play Task calls its completion listener on both success and failure, and on
            // failure the failure listener below also fires. The continuation can therefore be
            // reached twice, and both paths go through resumeSafely.
            task.addOnCompleteListener {
                if (it.isSuccessful) {
                    logger.verbose(logTag, "getReviewInfo ok")
                    val reviewInfo = it.result
                    val flow = manager.launchReviewFlow(activity, reviewInfo)
                    // The launch result is only logged here and never affects the value returned
                    // to the caller.
                    flow.addOnCompleteListener {
                        if (it.isSuccessful) {
                            logger.verbose(logTag, "launchReview ok")
                        } else {
                            logger.verbose(logTag, "launchReview error ${it.exception?.message}")
                        }
                    }
                    // Resumes right after launching, so callers get true even if the review flow
                    // later reports an error.
                    continuation.resumeSafely(true)
                } else {
                    logger.verbose(logTag, "getReviewInfo error")
                    continuation.resumeSafely(false)
                }
            }

            task.addOnFailureListener {
                logger.verbose(logTag, "getReviewInfo error ${it.message}")
                continuation.resumeSafely(false)
            }
        }
}
