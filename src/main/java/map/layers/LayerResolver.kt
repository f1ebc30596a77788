/*
 * Maps a tariff category to one of two image resources: special or regular.
 */
package map.layers

import app.core.images.ImageRes
import tgf.core.constants.TariffCategory

object LayerResolver {
  fun resolveLayer(tariffCategory: TariffCategory): Int {
    return if (TariffCategory.isSpecial(tariffCategory)) ImageRes.specialTariff else ImageRes.regularTariff
  }
}
