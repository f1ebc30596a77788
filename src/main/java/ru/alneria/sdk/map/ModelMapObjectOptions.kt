package ru.alneria.sdk.map

import ru.alneria.sdk.LevelId
import ru.alneria.sdk.geometry.GeoPointWithElevation

/**
 * Options for creating [ModelMapObject].
 *
 * @property position The model position coordinates including elevation.
 * @property data The data for loading 3D model.
 * @property size The size of the 3D-model object.
 * @property mapDirection Parameters for display of 3d model object depending on the map rotation.
 * @property opacity The opacity of the 3D-model object.
 * @property visible Object visibility in the map.
 * @property userData Any object that will be associated with [ModelMapObject].
 * @property levelId LevelId for setting map object.
 */
public data class ModelMapObjectOptions(
    val position: GeoPointWithElevation,
    val data: ModelData?,
    val size: ModelSize,
    val mapDirection: MapDirection? = null,
    val opacity: Opacity = Opacity(1f),
    val visible: Boolean = true,
    val userData: Any? = null,
    val levelId: LevelId? = null,
) {
    /**
     * Empty companion so that extension functions can be attached to ModelMapObjectOptions.
     */
    public companion object
}
