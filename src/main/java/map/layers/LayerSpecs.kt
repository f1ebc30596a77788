/*
 * Base resource ids and lazily built single-resource layers, each with a null background, which
 * DefaultLayers extends. shadowRes reuses pinRes, and shadowLayer and pinLayer are built from the
 * same pin resource, so they compare equal.
 */
package map.layers

import app.core.images.ImageRes

abstract class LayerSpecs {
  val pinRes: Int = ImageRes.pin
  /**
   * Shadow uses the pin image itself; no separate shadow resource exists here.
   */
  val shadowRes: Int = pinRes
  val iconRes: Int = ImageRes.icon
  val pinLayer: LayerInfo by lazy { createPinLayer() }
  val shadowLayer: LayerInfo by lazy { createShadowLayer() }
  val foregroundLayer: LayerInfo by lazy { createForegroundLayer() }
  val iconLayer: LayerInfo by lazy { createIconLayer() }
  val backgroundLayer: LayerInfo by lazy { createBackgroundLayer() }
  val foregroundRes: Int = ImageRes.foreground
  val backgroundRes: Int = ImageRes.background

  private fun createShadowLayer(): LayerInfo {
    return LayerInfo(ImageRes.pin, null)
  }

  private fun createIconLayer(): LayerInfo {
    return LayerInfo(ImageRes.icon, null)
  }

  private fun createPinLayer(): LayerInfo {
    return LayerInfo(ImageRes.pin, null)
  }

  private fun createForegroundLayer(): LayerInfo {
    return LayerInfo(ImageRes.foreground, null)
  }

  private fun createBackgroundLayer(): LayerInfo {
    return LayerInfo(ImageRes.background, null)
  }
}
