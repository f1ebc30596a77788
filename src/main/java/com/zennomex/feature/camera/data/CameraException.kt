/*
 * An exception that carries a camera error message and an optional underlying cause.
 */
package com.zennomex.feature.camera.data

internal class CameraException(
    message: String,
    cause: Exception? = null
) : Exception(message, cause)
