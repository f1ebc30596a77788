/*
 * Keeps at most one in-app notification on screen and parks the rest in a priority queue until the
 * current one goes away. showNotification either displays a notification, replaces the current
 * one, or queues it. removeNotifications hides a matching current notification, and
 * onCurrentNotificationChanged then promotes the queue head back through showNotification. While
 * the current notification has a TEMPORARY lifetime, a watcher ticks once per second and removes
 * entries whose lifetime is no longer active. The queue and currentNotification are changed only
 * from code running on the main scope or the caller's thread, never from the background loop
 * itself.
 */
package tgf.feature.inappnotification

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.PriorityQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import notification.AppNotificationEntity
import notification.AppNotificationView
import notification.ShownNotificationInfo
import app.android.extensions.isInactive

/**
 * Controller for app-wide UI notifications: at most one notification is shown at a time,
 * the others wait in a queue ordered by priority.
 */
abstract class AppNotificationController2 {

    private val mainScope = MainScope()
    /**
     * Drives only the one-second watcher loop; each removal pass it triggers is posted to
     * mainScope, so the loop never touches the queue directly.
     */
    private val backgroundScope = CoroutineScope(Job() + Dispatchers.Default)
    private var watcherJob: Job? = null

    /**
     * Ordered by [AppNotificationEntity.priority] first (highest first), then by creation time
     * (newest first).
     */
    private val queue = PriorityQueue<ShownNotificationInfo>(5) { p1, p2 ->
        p2.appNotificationEntity.priority.value.compareTo(p1.appNotificationEntity.priority.value).takeIf { it != 0 }
            ?: p2.appNotificationEntity.lifetime.createdAtMillis.compareTo(p1.appNotificationEntity.lifetime.createdAtMillis)
    }

    /**
     * The single notification on screen, paired with the time it was shown; null means nothing is
     * displayed and the queue head may be promoted.
     */
    private var currentNotification: ShownNotificationInfo? = null

    /**
     * Decides whether the expiry watcher should run: it is false when nothing is shown, and also
     * when the current lifetime type is anything other than TEMPORARY.
     */
    private val isCurrentTemporary: Boolean
        get() = currentNotification?.takeIf {
            it.appNotificationEntity.lifetime.type == AppNotificationLifetime.LifetimeType.TEMPORARY
        } != null

    fun getCurrentNotification(): AppNotificationEntity? {
        return currentNotification?.appNotificationEntity
    }

    /**
     * Applies the predicate to queued and current notifications alike, so a matching current
     * notification is hidden and replaced by the next queued one.
     */
    fun dismissMatching(predicate: (notification: AppNotificationEntity) -> Boolean) {
        removeNotifications { predicate(it.appNotificationEntity) }
    }

    /**
     * Primary method for show notifications.
     * Implies only single notification can be shown at the moment.
     */
    fun showNotification(notification: AppNotificationEntity) {
        val now = System.currentTimeMillis()
        // A unique tag suppresses the new notification when the same non-empty tag is already
        // shown or waiting; a null or empty tag is never deduplicated.
        if (notification.isUniqueTag &&
            !notification.tag.isNullOrEmpty() &&
            ((currentNotification?.appNotificationEntity?.tag == notification.tag) ||
                    (queue.isNotEmpty() && queue.any { it.appNotificationEntity.tag == notification.tag }))) {
            return // Avoid add the same notification
        }
        // The lifetime is checked with the current time as both arguments, so an already inactive
        // notification is dropped here rather than queued.
        val isNotificationActual = notification.lifetime.isActive(now, now)
        if (isNotificationActual) {
            // When no container is available, the notification is discarded entirely, not queued.
            getContainer()?.let { container ->
                when {
                    currentNotification == null -> {
                        currentNotification = ShownNotificationInfo(notification, now)
                        container.showNotification(notification)
                        onCurrentNotificationChanged()
                        Log.d("AppNotificationController", "showNotification 1")
                    }
                    // Only strictly higher priority pre-empts: with priority 2 on screen, a new
                    // priority 3 replaces it, while another priority 2 goes to the queue. The
                    // replaced notification is removed from the container and is not put back in
                    // the queue.
                    currentNotification!!.appNotificationEntity.priority.value < notification.priority.value -> {
                        container.removeNotification(currentNotification!!.appNotificationEntity)
                        currentNotification = ShownNotificationInfo(notification, now)
                        container.showNotification(notification)
                        onCurrentNotificationChanged()
                        Log.d("AppNotificationController", "showNotification 2")
                    }
                    else -> {
                        // No show time yet, because the entry has never been displayed.
                        queue += ShownNotificationInfo(notification, null)
                    }
                }
            }
        }
    }

    protected fun startWatcher() {
        // A new watcher is launched only for a temporary current notification, and only when the
        // isInactive check holds for the previous job, so repeated calls do not stack loops.
        if (isCurrentTemporary && watcherJob.isInactive) {
            watcherJob = backgroundScope.launch {
                // Continue while the scope is active
                while (isActive) {
                    mainScope.launch {
                        // Process one iteration on the main thread: drop expired notifications
                        removeNotifications {
                            // Expiry is measured against the time each entry was shown, which is
                            // null for entries still waiting in the queue.
                            !it.appNotificationEntity.lifetime.isActive(System.currentTimeMillis(), it.showedTimeAtMillis)
                        }
                    }
                    // One pass per second, so a temporary notification can stay visible up to
                    // about a second past its lifetime.
                    delay(1000)
                }
            }
        }
    }

    protected fun stopWatcher() {
        watcherJob?.cancel()
    }

    private fun onCurrentNotificationChanged() {
        if (isCurrentTemporary) {
            startWatcher()
        } else {
            stopWatcher()
        }
        // Promotion happens only after the current slot is cleared. The polled entry goes back
        // through showNotification, so it is checked for lifetime again; if it has expired,
        // nothing is shown and the remaining queue waits for the next event.
        if (currentNotification == null && queue.isNotEmpty()) {
            // Show next element by priority
            val next = queue.poll()
            next?.appNotificationEntity?.let { showNotification(it) }
        }
    }

    private fun removeNotifications(predicate: (notification: ShownNotificationInfo) -> Boolean) {
        // The current notification is captured before the queue is pruned, so the hide decision
        // uses the notification that was on screen when the call started.
        val current = currentNotification
        queue.iterator().apply {
            // Matching queued entries are removed through the iterator, which is the way to delete
            // from a PriorityQueue while walking it.
            while (hasNext()) {
                next().let {
                    if (predicate(it)) {
                        remove()
                    }
                }
            }
        }
        if (current != null && predicate(current)) {
            Log.d("AppNotificationController", "hideNotification")
            getContainer()?.removeNotification(current.appNotificationEntity)
            currentNotification = null
            onCurrentNotificationChanged()
        }
    }

    abstract fun getContainer(): AppNotificationView?

    class LifecycleBinding(val container: WeakReference<AppNotificationView>, val lifecycleOwner: LifecycleOwner)

    companion object
}
