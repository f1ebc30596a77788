/*
 * Turns the device's rotation-vector sensor into a stream of compass readings tied to an
 * Activity's lifecycle. The constructor registers the object as a lifecycle observer. onCreate
 * looks up the sensor, onResume starts listening at UI rate and onPause stops. For each event, the
 * first three values and the current display rotation go to OrientationCalculator, and the azimuth
 * it returns, in radians, is wrapped in CompassReading and emitted on readings.
 */
package tgf.core.sensors.compass

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.Surface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import orientation.DisplayRotation
import orientation.RotationVector
import orientation.OrientationCalculator

class TGFCompassSensor(context: Activity, lifecycle: Lifecycle) : DefaultLifecycleObserver,
    SensorEventListener {

    private val activity: Activity
    /**
     * With SupervisorJob, one failed emit coroutine does not cancel the scope. Launched work runs
     * on the main dispatcher.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + ExceptionHandler())

    /**
     * The flow has no replay and no extra buffer, so a reading emitted while nothing collects is
     * not kept.
     */
    private val mutableReadings = MutableSharedFlow<CompassReading>()
    val readings: SharedFlow<CompassReading>
        get() = mutableReadings

    private var sensorManager: SensorManager? = null

    private var rotationSensor: Sensor? = null

    private var applyOffset: Boolean = false

    /**
     * The azimuth is kept in radians. degrees is converted on first access and then cached, so
     * 1.5708 gives about 90.
     */
    class CompassReading(private val azimuthRadians: Float) {
        val degrees: Float by lazy {
            Math.toDegrees(azimuthRadians.toDouble()).toFloat()
        }
    }

    /**
     * Activity.display exists only from API 30 (R). Older versions use the window manager's
     * default display.
     */
    private val display: Display? get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            activity.windowManager.defaultDisplay
        }

    /**
     * A null display or any other value falls back to ROTATION_0.
     */
    private val displayRotation
        get() =
            when (display?.rotation) {
                Surface.ROTATION_90 -> DisplayRotation.ROTATION_90
                Surface.ROTATION_180 -> DisplayRotation.ROTATION_180
                Surface.ROTATION_270 -> DisplayRotation.ROTATION_270
                else -> DisplayRotation.ROTATION_0
            }

    init {
        this.activity = context
        lifecycle.addObserver(this)
    }

    private val offsetRadians: Float
        get() = 0.0f

    /**
     * tryEmit is tried first so the usual case needs no coroutine. If it returns false, a
     * coroutine runs the suspending emit, which waits until the reading is handed to collectors.
     */
    private fun publishData(azimuthRadiansRaw: Float) {
        val azimuthRadians =
            if (applyOffset) azimuthRadiansRaw + offsetRadians
            else azimuthRadiansRaw
        val reading = CompassReading(azimuthRadians)
        if (!mutableReadings.tryEmit(reading)) {
            scope.launch {
                mutableReadings.emit(reading)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        when (sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                Log.v("TGFCompassSensor", "Received rotation vector sensor accuracy $accuracy")
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                Log.v("TGFCompassSensor", "Received magnetic field sensor accuracy $accuracy")
            }

            else -> {
                Log.w("TGFCompassSensor", "Unexpected accuracy changed event of type ${sensor.type}")
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // rotationSensor stays null on devices without a rotation-vector sensor.
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rotationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        sensorManager?.unregisterListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        sensorManager?.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Display rotation is read again for each event, so turning the screen affects the next
        // reading.
        if (event?.sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
            val rotationVector = RotationVector(
                event.values[0],
                event.values[1],
                event.values[2]
            )
            val azimuthRaw = OrientationCalculator.getOrientation(
                rotationVector,
                displayRotation
            )
            publishData(azimuthRaw)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    // Swallows exceptions thrown inside the scope
    private class ExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    companion object {
        /**
         * Lets callers check for the sensor before creating an instance, with no Lifecycle needed.
         */
        fun isSensorAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            return sensor != null
        }
    }
}
