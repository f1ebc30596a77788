/*
 * Shows in-app notifications one at a time in a weakly held container and keeps the rest in a
 * priority queue. show displays a notification when nothing is current, replaces a current one of
 * strictly lower priority, or else queues it. Every removal goes through removeMatching, which
 * filters the queue and, if the current one matches, hides it and lets updateDisplay poll the
 * next. A one-second timer runs only while the current notification is TEMPORARY and removes
 * expired ones on the main thread. pause stops the timer and resume restarts it, and both first
 * clear tap-action notifications.
 */
package app.main.controller

import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationInfo
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationLifetime
import com.zennomex.presentation.main.mainfragment.view.AppNotificationContainer
import java.lang.ref.WeakReference
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit
import app.core3.DeviceUtils
import timber.log.Timber

class AppNotificationQueue(
    private val appCoreUtils: DeviceUtils
) {

    /**
     * Held weakly so the queue does not keep the view alive; once it is collected, show drops
     * incoming notifications and removals skip hiding.
     */
    private var containerRef: WeakReference<AppNotificationContainer>? = null
    /**
     * Higher priority values are polled first; on equal priority, the later createdAtMillis comes
     * out first.
     */
    private val queue: PriorityQueue<AppNotificationInfo> = PriorityQueue(5) { o1, o2 ->
        val priorityComparison = o2.appNotificationEntity.priority.value compareTo o1.appNotificationEntity.priority.value
        // Example: priorities 3 and 1 give 1 compareTo 3 = -1, so the priority-3 item sorts first;
        // ties fall through to the newer creation time.
        if (priorityComparison != 0) {
            priorityComparison
        } else {
            o2.appNotificationEntity.lifetime.createdAtMillis compareTo o1.appNotificationEntity.lifetime.createdAtMillis
        }
    }

    /**
     * Carries the time it went on screen; queued entries hold null there until show makes them
     * current.
     */
    private var currentNotification: AppNotificationInfo? = null
    private val container: AppNotificationContainer? get() = containerRef?.get()

    /**
     * Starts disposed so the first startTimer passes its isDisposed check.
     */
    private var disposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.disposed()

    fun show(notification: AppNotificationEntity) {
        fun checkContainer(pass: (AppNotificationContainer) -> Unit) {
            container?.let(pass)
        }

        fun setCurrent(notification: AppNotificationEntity, currentTime: Long) {
            currentNotification = AppNotificationInfo(notification, currentTime)
        }

        val currentTime = appCoreUtils.currentTimeMillis

        // The window is checked as if the notification were shown now; one outside it is dropped,
        // not queued.
        if (!notification.lifetime.isShowTime(currentTime, currentTime)) return

        checkContainer { container ->
            when {
                currentNotification == null -> {
                    setCurrent(notification, currentTime)
                    container.showNotification(notification)
                    updateDisplay()
                }
                // Only strictly higher priority displaces the current one, which is hidden and not
                // put back; equal or lower priority waits in the queue.
                currentNotification!!.appNotificationEntity.priority.value < notification.priority.value -> {
                    container.hideNotification(currentNotification!!.appNotificationEntity)
                    setCurrent(notification, currentTime)
                    container.showNotification(notification)
                    updateDisplay()
                }
                else -> queue += AppNotificationInfo(notification, null)
            }
        }
    }

    fun resume() {
        // Removes every notification, queued or shown, that has a tap action, then the
        // update-completion ones, before restarting the timer.
        removeWithoutTapAction()
        removeCompleteUpdate()

        startTimer()
    }

    fun pause() {
        removeWithoutTapAction()
        removeCompleteUpdate()

        stopTimer()
    }

    fun setContainer(notificationContainer: AppNotificationContainer) {
        containerRef = WeakReference(notificationContainer)
    }

    fun removeAdvantageousTariff() {
        removeMatching { isAdvantageousTariffInfo(it) }
    }

    fun removeCompleteUpdate() {
        removeMatching { isCompleteUpdate(it) }
    }

    fun removeInfinite() {
        removeMatching { isInfinite(it) }
    }

    fun removeWithTapActions(vararg actionTypes: AppNotificationEntity.TapAction) {
        removeMatching { hasTapActionIn(actionTypes, it) }
    }

    fun removeWithoutTapAction() {
        removeMatching { hasAnyTapAction(it) }
    }

    fun removeEntity(notification: AppNotificationEntity) {
        removeMatching { hasSameEntity(notification, it) }
    }

    /**
     * The current entry is read before the queue is filtered, so when it matches, updateDisplay
     * polls its successor from an already filtered queue.
     */
    private fun removeMatching(predicate: (AppNotificationInfo) -> Boolean) {
        val current = currentNotification
        queue.removeIf(predicate)
        if (current != null && predicate(current)) {
            container?.hideNotification(current.appNotificationEntity)
            currentNotification = null
            updateDisplay()
        }
    }

    private fun isExpired(info: AppNotificationInfo): Boolean {
        return !info.appNotificationEntity.lifetime.isShowTime(appCoreUtils.currentTimeMillis, info.showedTimeAtMillis)
    }

    private fun hasSameEntity(entity: AppNotificationEntity, info: AppNotificationInfo): Boolean {
        return info.appNotificationEntity == entity
    }

    private fun isAdvantageousTariffInfo(info: AppNotificationInfo): Boolean {
        return isAdvantageousTariff(info.appNotificationEntity)
    }

    private fun isCompleteUpdate(info: AppNotificationInfo): Boolean {
        return info.appNotificationEntity.tapAction == AppNotificationEntity.TapAction.COMPLETE_APP_UPDATE
    }

    private fun isInfinite(info: AppNotificationInfo): Boolean {
        return info.appNotificationEntity.lifetime.type == AppNotificationLifetime.LifetimeType.INFINITY
    }

    private fun hasAnyTapAction(info: AppNotificationInfo): Boolean {
        return info.appNotificationEntity.tapAction != null
    }

    private fun hasTapActionIn(
        actions: Array<out AppNotificationEntity.TapAction>,
        info: AppNotificationInfo
    ): Boolean {
        // A null tap action never matches, and a call with no actions removes nothing.
        return info.appNotificationEntity.tapAction in actions.toList()
    }

    private fun isCurrentTemporary(): Boolean {
        return currentNotification?.appNotificationEntity?.lifetime?.type ==
            AppNotificationLifetime.LifetimeType.TEMPORARY
    }

    /**
     * Looks only at the shown notification, not at queued ones.
     */
    val isAdvantageousTariffShowing: Boolean
        get() = currentNotification?.appNotificationEntity?.let { isAdvantageousTariff(it) } ?: false

    private fun isAdvantageousTariff(it: AppNotificationEntity): Boolean {
        val tapAction = it.tapAction
        return tapAction == AppNotificationEntity.TapAction.SELECT_ADVANTAGEOUS_TARIFF ||
            it.subtype == "unconditional_discount"
    }

    /**
     * show on the polled item may make it current and recurse back here; if it is outside its
     * window or the container is gone, it is dropped and nothing more is polled in this call.
     */
    private fun updateDisplay() {
        if (isCurrentTemporary()) startTimer() else stopTimer()

        if (currentNotification == null && queue.isNotEmpty()) {
            show(queue.poll().appNotificationEntity)
        }
    }

    private fun startTimer() {
        // Starts only for a temporary current notification with no running subscription, so
        // repeated calls never stack timers; the zero initial delay checks expiry at once, and
        // each tick is handled on the main thread.
        if (!(isCurrentTemporary() && disposable.isDisposed)) return
        // Every second drops the notifications whose show time is over.
        disposable = io.reactivex.Observable.interval(0L, 1_000L, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ removeMatching { info -> isExpired(info) } }, { Timber.e(it) })
    }

    private fun stopTimer() {
        // Disposing again is harmless, so pause may call this with no timer running.
        disposable.dispose()
    }

    companion object
}
