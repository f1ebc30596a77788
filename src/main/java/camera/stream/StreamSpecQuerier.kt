/*
 * Abstracts a query that takes a camera, its configuration and the new and already attached use
 * cases, and returns stream specs per use case, optionally with a maximum supported frame rate.
 */
package camera.stream

import android.util.Range
import androidx.camera.core.impl.CameraConfig
import cameracore.UseCase
import cameraimpl.CameraDeviceSurfaceManager
import cameraimpl.CameraInfoInternal

interface StreamSpecQuerier {

  companion object {

    /**
     * NO_OP ignores every argument and returns a default result, meaning no specs and a frame rate
     * of Integer.MAX_VALUE.
     */
    @JvmField
    val NO_OP: StreamSpecQuerier = object : StreamSpecQuerier {
      override fun querySpecs(
        cameraMode: Int,
        cameraInfoInternal: CameraInfoInternal,
        newUseCases: List<UseCase>,
        attachedUseCases: List<UseCase>,
        cameraConfig: CameraConfig,
        sessionType: Int,
        targetFrameRate: Range<Int>,
        isFeatureComboInvocation: Boolean,
        findMaxSupportedFrameRate: Boolean
      ): StreamSpecQueryResult = StreamSpecQueryResult()
    }
  }

  fun querySpecs(
    cameraMode: Int,
    cameraInfoInternal: CameraInfoInternal,
    newUseCases: List<UseCase>,
    attachedUseCases: List<UseCase>,
    cameraConfig: CameraConfig,
    sessionType: Int,
    targetFrameRate: Range<Int>,
    isFeatureComboInvocation: Boolean,
    findMaxSupportedFrameRate: Boolean
  ): StreamSpecQueryResult

  /**
   * Has an empty default body, so implementations may skip it.
   */
  fun setSurfaceManager(cameraDeviceSurfaceManager: CameraDeviceSurfaceManager) { }
}
