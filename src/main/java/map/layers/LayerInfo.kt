package map.layers

/**
 * Pairs a foreground resource with an optional background; two instances are equal when both ids
 * match.
 */
class LayerInfo constructor(val foregroundLayer: Int, val backgroundLayer: Int?) {
  override fun equals(other: Any?): Boolean {
    if (other is LayerInfo) {
      val info: LayerInfo = other as LayerInfo
      return info.foregroundLayer == foregroundLayer && info.backgroundLayer == backgroundLayer
    }
    return false
  }

  override fun hashCode(): Int {
    // For example, foreground 2 with a null background hashes to 31 * 2 + 0 = 62.
    return 31 * foregroundLayer + (backgroundLayer?.hashCode() ?: 0)
  }
}
