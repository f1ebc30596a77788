/*
 * Drives a driver-search progress bar from order updates. After start() begins collecting order
 * snapshots, the first snapshot and every later one that reports a STATUS change decide what
 * happens next. An order that is accepted, but not as upcoming-accepted, gets a timed step
 * schedule; any other status stops the bar. A one-second polling coroutine then pushes animated
 * targets to progressFlow as each step's time arrives, and sets finishedFlow once the shimmer
 * start time has passed. The steps list is shared by the poller and the setup code, and both touch
 * it only while holding stepsMutex.
 */
package app.bratenor

import app.order.domain.OrderRepository
import order.changes.OrderField
import app.orders.progress.OrderStatusHelper
import app.orders.progress.ProgressSchedule
import app.settings.AppPreferences
import app.configuration.CitySettingsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tgf.core.order.domain.entity.TGFOrder
import app.order.state.OrderStateSnapshot

class DriverSearchProgressBarController(
  private val orderInteractor: OrderRepository,
  private val appPrefs: AppPreferences,
  private val citySettingsInteractor: CitySettingsInteractor,
) {
  /**
   * Base wall-clock time of the current schedule. Step offsets are added to it, and the shimmer
   * check measures elapsed time from it.
   */
  private var startTimestamp: Long = 0
  private var orderTimestamp: Long? = null
  private var initialized = false

  /**
   * Replaced on each start(), so only one collector of order updates runs at a time.
   */
  private var trackingJob: Job? = null
  /**
   * SupervisorJob keeps a failing child, such as the poller, from cancelling the tracking
   * collector.
   */
  private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

  private var steps = ArrayList<ProgressBarStep>()
  private var progressJob: Job? = null
  /**
   * Wall-clock time at which the poller next advances a step. Resetting it to 0 makes the first
   * tick advance at once.
   */
  private var nextStepTime: Long = 0
  private var stepIndex = 0
  private val stepsMutex = Mutex()

  private var progressFlow =
    MutableStateFlow(DriverSearchProgressBarViewData(0f, 0, false))
  fun getProgressFlow(): StateFlow<DriverSearchProgressBarViewData> = progressFlow

  private var finishedFlow = MutableStateFlow(false)
  fun getFinishedStateFlow(): StateFlow<Boolean> = finishedFlow

  /**
   * Linear interpolation between two steps, capped at the next step's percent. Example: 20% at
   * t=1000 and 60% at t=5000, with now=2000, gives 40/4000*1000=10, so 30%, returned as 0.3.
   */
  private fun calculateProgress(
    currentStep: ProgressBarStep,
    nextStep: ProgressBarStep,
    timeNow: Long,
  ): Float {
    val stepDuration = nextStep.startTimestamp - currentStep.startTimestamp
    val increment =
      ((nextStep.percent - currentStep.percent).toFloat() / stepDuration) * (timeNow - currentStep.startTimestamp)
    return percentToFloat((currentStep.percent + increment.toInt()).coerceAtMost(nextStep.percent))
  }

  private fun percentToFloat(percent: Int) = percent / 100f

  /**
   * Returns the first index from 1 upward whose start is still in the future, so index 0 is never
   * treated as upcoming. Example: starts 0, 5000, 10000 with now=7000 returns 2. If no start is in
   * the future it returns lastIndex, which is -1 for an empty list.
   */
  private fun findCurrentStepIndex(now: Long): Int {
    for (i in 1 until steps.size) {
      if (steps[i].startTimestamp > now) {
        return i
      }
    }
    return steps.lastIndex
  }

  /**
   * Runs on scope, because building the schedule and emitting may suspend.
   */
  private fun handleProgressBarState(order: TGFOrder) {
    scope.launch {
      if (order.status.isAccepted && !order.status.isUpcomingAccepted) {
        val progressBarData =
          OrderStatusHelper.progressSchedule(order, citySettingsInteractor, appPrefs)
        launchProgressBar(progressBarData)
      } else {
        resetProgressBar()
        finishedFlow.emit(false)
      }
    }
  }

  /**
   * The poller is launched before steps is filled. Its one-second initial delay and the shared
   * mutex keep it from reading a half-built list.
   */
  private suspend fun launchProgressBar(progressBarData: ProgressSchedule) {
    startTimestamp = progressBarData.startTimestamp
    nextStepTime = 0
    stepIndex = 0
    finishedFlow.emit(false)

    progressJob?.cancel()
    progressJob = scope.launch {
      delay(1000)

      // Stops at the schedule's end time or on cancellation, checking once per second.
      while (isActive && System.currentTimeMillis() <= progressBarData.endTimestamp) {
        val currentTimeMillis = System.currentTimeMillis()
        val elapsed = currentTimeMillis - startTimestamp

        // Emitted on every tick after the threshold. StateFlow ignores repeats of an equal value.
        if (elapsed >= progressBarData.shimmerStartTimeMillis) {
          finishedFlow.emit(true)
        }

        if (currentTimeMillis >= nextStepTime) {
          stepsMutex.withLock {
            if (stepIndex + 1 < steps.size) {
              updateProgressBar(initCurrentProgressImmediately = false)
            }
          }
        }
        delay(1000)
      }
    }

    stepsMutex.withLock {
      steps.clear()
      progressBarData.steps.forEach { step ->
        val stepTimestamp = startTimestamp + step.timeMillis
        steps.add(ProgressBarStep(startTimestamp = stepTimestamp, percent = step.percent))
      }

      // Jumps straight to the interpolated position, so a bar shown mid-search starts at the right
      // spot instead of zero.
      updateProgressBar(initCurrentProgressImmediately = true)
    }
  }

  /**
   * Callers hold stepsMutex. Without it, steps could change during the index lookup.
   */
  private suspend fun updateProgressBar(initCurrentProgressImmediately: Boolean) {
    val currentTimeMillis = System.currentTimeMillis()
    val n = findCurrentStepIndex(currentTimeMillis)

    val currentStep = steps.getOrNull(n - 1)
    val nextStep = steps.getOrNull(n)
    // Reached only when steps is empty, because findCurrentStepIndex otherwise returns a valid
    // index.
    if (nextStep == null) {
      // progress bar finished
      progressFlow.emit(DriverSearchProgressBarViewData(0f, 0, false))
      return
    }

    // currentStep is null only when steps has a single entry.
    if (currentStep != null) {
      // The animated branch uses the time left until the next step as the animation duration. It
      // also sets nextStepTime to that same moment, so the poller's next advance lines up with the
      // animation's end.
      if (initCurrentProgressImmediately) {
        // set progress immediately
        progressFlow.emit(
          DriverSearchProgressBarViewData(
            progress = calculateProgress(
              currentStep = currentStep,
              nextStep = nextStep,
              timeNow = currentTimeMillis
            ),
            duration = 0,
            withAnimation = false,
          )
        )
      } else {
        // animate progress to next step
        progressFlow.emit(
          DriverSearchProgressBarViewData(
            progress = percentToFloat(nextStep.percent),
            duration = nextStep.startTimestamp - currentTimeMillis,
            withAnimation = true,
          )
        )
        // update steps index
        scheduleNextStep(nextIndex = n, delay = nextStep.startTimestamp - currentTimeMillis)
      }
    } else {
      // no previous step: show the next step's progress without animation
      progressFlow.emit(
        DriverSearchProgressBarViewData(
          progress = percentToFloat(nextStep.percent),
          duration = 0,
          withAnimation = false,
        )
      )
    }
  }

  /**
   * Null snapshots are ignored. Clearing initialized means only STATUS changes retrigger the bar
   * after the first snapshot.
   */
  private fun onTrackingOrderChanged(wrapper: OrderStateSnapshot?) {
    if (wrapper != null) {
      if (initialized || wrapper.changes.contains(OrderField.STATUS)) {
        initialized = false
        handleProgressBarState(wrapper.order)
      }
      orderTimestamp = wrapper.order.orderId
    }
  }

  /**
   * Example: a step starting 3000 ms from now sets nextStepTime to now+3000. An out-of-range index
   * leaves the state unchanged.
   */
  private fun scheduleNextStep(nextIndex: Int, delay: Long) {
    if (nextIndex >= steps.size) {
      return
    }

    nextStepTime = System.currentTimeMillis() + delay
    stepIndex = nextIndex
  }

  fun start() {
    initialized = true
    trackingJob?.cancel()
    trackingJob = orderInteractor.observeOrderUpdates()
      .onEach(::onTrackingOrderChanged)
      .launchIn(scope)
  }

  /**
   * Cancels both coroutines but emits nothing, so both flows keep their last values.
   */
  fun stop() {
    trackingJob?.cancel()
    resetProgressBar()
  }

  private fun resetProgressBar() {
    progressJob?.cancel()
    orderTimestamp = null
  }

  /**
   * startTimestamp is absolute wall-clock milliseconds, and percent is divided by 100 for the
   * view.
   */
  private data class ProgressBarStep(val startTimestamp: Long, val percent: Int)
}
