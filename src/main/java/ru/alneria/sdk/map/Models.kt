/*
 * Builds ModelData through MapGlobal from a fixed byte array, a lambda or an asset file, each
 * wrapped as a ModelDataLoader whose load() returns the bytes.
 */
package ru.alneria.sdk.map

import ru.alneria.sdk.Context
import ru.alneria.sdk.globalApplicationContext

public fun createModelData(context: Context, data: ByteArray): ModelData {
    return MapGlobal.createModelData(context, object : ModelDataLoader {
        override fun load(): ByteArray {
            return data
        }
    })
}

public fun createModelData(context: Context, loader: () -> ByteArray): ModelData {
    return MapGlobal.createModelData(context, object : ModelDataLoader {
        override fun load(): ByteArray {
            return loader()
        }
    })
}

/**
 * Opens the asset through globalApplicationContext rather than the passed context; use closes the
 * stream even if reading throws.
 */
private fun loadFromAsset(assetName: String): ByteArray {
    return globalApplicationContext.assets.open(assetName).use { it.readBytes() }
}

public fun modelDataFromAsset(context: Context, assetName: String): ModelData {
    return createModelData(context) { loadFromAsset(assetName) }
}
