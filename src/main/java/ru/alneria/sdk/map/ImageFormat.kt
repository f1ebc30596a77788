package ru.alneria.sdk.map

/**
 * value is the number passed to native code, so reordering entries is safe but changing numbers is
 * not.
 */
enum class ImageFormat(val value: Int) {
    /**
     * PNG
     */
    PNG(0),
    /**
     * SVG
     */
    SVG(1),
    /**
     * Packed RGBA 32bits per pixel. Gl target texture format is GL_RGBA.
     */
    RGBA_8888(2),
    /**
     * JSON file in Lottie animation format.
     */
    LOTTIE_JSON(3);

    companion object
}
