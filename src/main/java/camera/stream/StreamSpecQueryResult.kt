/*
 * Pairs per-use-case stream specs with a frame-rate cap; the defaults are no specs and
 * Integer.MAX_VALUE.
 */
package camera.stream

import androidx.camera.core.impl.StreamSpec
import cameracore.UseCase
import collectionutil.MapUtils

data class StreamSpecQueryResult(
  val streamSpecs: Map<UseCase, StreamSpec> = MapUtils.emptyMap(),
  val maxSupportedFrameRate: Int = Integer.MAX_VALUE
)
