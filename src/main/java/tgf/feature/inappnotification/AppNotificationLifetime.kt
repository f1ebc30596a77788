/*
 * Decides from timestamps whether a notification should still be shown. TEMPORARY notifications
 * are bounded by a lifetime window after creation. Once display has started, they are also bounded
 * by a display duration plus the enter animation. INFINITY ones are always visible, and Parcelable
 * lets the value travel in a Bundle.
 */
package tgf.feature.inappnotification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Describes how long a notification can be shown and when it should be considered expired.
 */
@Parcelize
data class AppNotificationLifetime(
		val type: LifetimeType,
		val lifetimeMillis: Long,
		val durationMillis: Long,
		/**
		 * Starting point of notification lifecycle.
		 */
		val createdAtMillis: Long,
) : Parcelable {

	/**
	 * Same check with no allowance for the enter animation.
	 */
	fun isActive(currentTime: Long, showTimeStarted: Long?): Boolean =
			isVisible(currentTime, 0, showTimeStarted)

	fun isVisible(currentTime: Long, enterAnimationDurationMillis: Int, showTimeStarted: Long?): Boolean =
			when (type) {
				LifetimeType.TEMPORARY -> {
					if (showTimeStarted == null) {
						currentTime.isWithinLifetime()
					} else {
						// Take createdAt 1000, lifetime 5000, duration 3000, animation 300 and a
						// show start of 2000: the notification stays visible until 5300. A show
						// start after 6000 fails the lifetime check.
						val actualTime = showTimeStarted + durationMillis + enterAnimationDurationMillis
						val isUnExpired = currentTime in createdAtMillis..actualTime
						showTimeStarted.isWithinLifetime() && isUnExpired
					}
				}
				// Returns before any arithmetic, so the Long.MAX_VALUE fields from createInfinite
				// are never added.
				LifetimeType.INFINITY -> true
			}

	/**
	 * Both bounds are inclusive.
	 */
	private fun Long.isWithinLifetime(): Boolean =
			this in createdAtMillis..(createdAtMillis + lifetimeMillis)

	enum class LifetimeType { TEMPORARY, INFINITY }

	companion object {
		fun createInfinite(createdAtMillis: Long): AppNotificationLifetime =
				AppNotificationLifetime(
						type = LifetimeType.INFINITY,
						lifetimeMillis = Long.MAX_VALUE,
						durationMillis = Long.MAX_VALUE,
						createdAtMillis = createdAtMillis,
				)
	}
}
