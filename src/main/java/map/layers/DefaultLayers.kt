/*
 * Extends LayerSpecs with default resource ids and lazily built LayerInfo pairs for the
 * navigation, arrow, dot, ring and selected-pin layers. Each pair has both a foreground and a
 * background resource.
 */
package map.layers

import app.core.images.ImageRes

object DefaultLayers : LayerSpecs() {
  val isEnabled: Boolean = true
  val defaultShadowRes: Int = ImageRes.defaultShadow
  /**
   * Each lazy layer is built on first access and then reused; Kotlin's default lazy synchronizes
   * that first build.
   */
  val selectedPinLayer: LayerInfo by lazy { createSelectedPinLayer() }
  val defaultForegroundRes: Int = ImageRes.defaultForeground
  val defaultBackgroundRes: Int = ImageRes.defaultBackground
  val ringLayer: LayerInfo by lazy { createRingLayer() }
  val defaultPinRes: Int = ImageRes.defaultPin
  val arrowLayer: LayerInfo by lazy { createArrowLayer() }
  val navigationLayer: LayerInfo by lazy { createNavigationLayer() }
  val dotLayer: LayerInfo by lazy { createDotLayer() }
  /**
   * Uses the same resource as defaultForegroundRes, not a separate icon image.
   */
  val defaultIconRes: Int = ImageRes.defaultForeground

  /**
   * The navigation, arrow and ring layers are built from the same primary pair, so they compare
   * equal while being separate instances.
   */
  private fun createNavigationLayer(): LayerInfo {
    return LayerInfo(ImageRes.primaryForeground, ImageRes.primaryBackground)
  }

  private fun createArrowLayer(): LayerInfo {
    return LayerInfo(ImageRes.primaryForeground, ImageRes.primaryBackground)
  }

  private fun createDotLayer(): LayerInfo {
    return LayerInfo(ImageRes.dotForeground, ImageRes.dotBackground)
  }

  private fun createRingLayer(): LayerInfo {
    return LayerInfo(ImageRes.primaryForeground, ImageRes.primaryBackground)
  }

  private fun createSelectedPinLayer(): LayerInfo {
    return LayerInfo(ImageRes.selectedPinForeground, ImageRes.selectedPinBackground)
  }
}
