package map.view

import android.view.MotionEvent

interface MapEventListener {
    fun onMapMoveStarted() {}
    fun onMapMoveFinished() {}
    fun onMapTouched(ev: MotionEvent) {}
    fun onMapTapped() {}

    /**
     * @param locationChangedWhileScaling - признак того, что во время скейлинга было движение
     */
    fun onCameraChanged(locationChangedWhileScaling: Boolean) {}
}
