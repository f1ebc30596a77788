package ru.alneria.sdk.map

import ru.alneria.sdk.geometry.GeoPointWithElevation

/**
 * 3D-model object on the map.
 */
public class ModelMapObject(nativePtr: NativePtr) : SimpleMapObject(nativePtr) {
    /**
     * Model object with specified [options].
     */
    public constructor(options: ModelMapObjectOptions) : this(
        _constructor(
            options
        )
    )

    /**
     * The 3D model data.
     */
    public var modelData: ModelData?
        get() = _modelData()
        set(value) {
            _setModelData(value)
        }

    /**
     * The size of the 3D-model object.
     */
    public var size: ModelSize
        get() = _size()
        set(value) {
            _setSize(value)
        }

    /**
     * Rotation settings of the 3D-model object.
     */
    public var mapDirection: MapDirection?
        get() = _mapDirection()
        set(value) {
            _setMapDirection(value)
        }

    /**
     * Opacity of the 3D-model object.
     */
    public var opacity: Opacity
        get() = _opacity()
        set(value) {
            _setOpacity(value)
        }

    /**
     * Position of the 3D-model object.
     */
    public var position: GeoPointWithElevation
        get() = _position()
        set(value) {
            _setPosition(value)
        }

    /**
     * Animation settings of the 3D-model object.
     */
    public val animationSettings: AnimationSettings
        get() = _animationSettings()

    /**
     * Each getter reads from the native object, so a value set through a setter is seen only as
     * the native side returns it.
     */
    private external fun _animationSettings(): AnimationSettings

    /**
     * Null means no model data is attached.
     */
    private external fun _modelData(): ModelData?

    private external fun _setModelData(model: ModelData?)

    private external fun _size(): ModelSize

    /**
     * Both ModelSize variants are passed as one union value.
     */
    private external fun _setSize(width: ModelSize)

    /**
     * Null means the model has no rotation settings from mapDirection.
     */
    private external fun _mapDirection(): MapDirection?

    private external fun _setMapDirection(direction: MapDirection?)

    private external fun _position(): GeoPointWithElevation

    private external fun _setPosition(position: GeoPointWithElevation)

    private external fun _opacity(): Opacity

    private external fun _setOpacity(opacity: Opacity)

    /**
     * The secondary constructor builds the native object from options before the primary
     * constructor wraps the pointer.
     */
    companion object {
        @JvmStatic
        private external fun _constructor(options: ModelMapObjectOptions): NativePtr
    }
}
