/*
 * Tracks notification views together with the lifecycle owners that host them and picks the view
 * to show notifications in. New containers go to the front of a synchronized list, and iteration
 * over that list happens inside synchronized blocks. Lifecycle callbacks remove a container on
 * destroy, cancel a pending visibility check on start and schedule one a second after stop. The
 * check calls startWatcher while any owner is started or resumed and stopWatcher otherwise, so a
 * stop followed by a start within that second keeps the watcher running.
 */
package tgf.feature.inappnotification

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import notification.AppNotificationEntity
import tgf.feature.inappnotification.AppNotificationController2 as BaseAppNotificationController
import tgf.feature.inappnotification.AppNotificationController2.LifecycleBinding
import notification.AppNotificationView
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * Manages the lifecycle of app-wide notifications.
 */
class AppNotificationController : BaseAppNotificationController() {
  private val notificationContainers: MutableList<LifecycleBinding> =
    Collections.synchronizedList(mutableListOf())
  private val handler = Handler(Looper.getMainLooper())

  private val hideRunnable =
    Runnable {
      updateVisibility()
    }

  /**
   * Returns the most recently added container whose owner is started or resumed. A view already
   * collected through its weak reference yields null.
   */
  override fun getContainer(): AppNotificationView? =
      synchronized(notificationContainers) {
        notificationContainers
          .firstOrNull {
            val state = it.lifecycleOwner.lifecycle.currentState
            state == Lifecycle.State.STARTED || state == Lifecycle.State.RESUMED
          }?.container
          ?.get()
      }

  fun addContainer(
      notificationContainer: AppNotificationView,
      lifecycleOwner: LifecycleOwner,
  ) {
    // Inserting at index 0 makes the newest container win in getContainer.
    notificationContainers.add(0, LifecycleBinding(WeakReference(notificationContainer), lifecycleOwner))
    lifecycleOwner.lifecycle.addObserver(
      object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
          synchronized(notificationContainers) {
            // Removes every binding of this owner, including duplicates from repeated addContainer
            // calls.
            notificationContainers.removeAll { it.lifecycleOwner == owner }
          }
        }

        override fun onStart(owner: LifecycleOwner) {
          onOwnerStart(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
          onOwnerStop(owner)
        }
      },
    )
  }

  private fun updateVisibility() {
    synchronized(notificationContainers) {
      val hasActive =
        notificationContainers.any {
          val state = it.lifecycleOwner.lifecycle.currentState
          state == Lifecycle.State.STARTED || state == Lifecycle.State.RESUMED
        }

      if (hasActive) {
        startWatcher()
      } else {
        stopWatcher()
      }
    }
  }

  private fun onOwnerStart(owner: LifecycleOwner) {
    // Cancels a check posted by an earlier stop.
    handler.removeCallbacks(hideRunnable)
    updateVisibility()
  }

  private fun onOwnerStop(owner: LifecycleOwner) {
    // The check runs one second later on the main thread; removeCallbacks in onOwnerStart cancels
    // it.
    handler.postDelayed(hideRunnable, NOTIFICATION_HIDE_ANIMATION_DURATION_MS.toLong())

    val binding =
      synchronized(notificationContainers) {
        notificationContainers.firstOrNull { it.lifecycleOwner == owner }
      }
    // Timed notifications are cleared from the stopped owner's view at once; INFINITY ones stay.
    binding?.container?.get()?.let { container ->
      container.removeNotifications { isTimed(it) }
    }
  }

  private fun isTimed(notification: AppNotificationEntity): Boolean =
    notification.lifetime.type !=
      AppNotificationLifetime.LifetimeType.INFINITY

  companion object {
    private const val NOTIFICATION_HIDE_ANIMATION_DURATION_MS = 1_000
  }
}
