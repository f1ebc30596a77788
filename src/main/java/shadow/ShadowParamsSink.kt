/*
 * Accepts the list of shadow parameters to draw.
 */
package shadow

interface ShadowParamsSink {
    fun setShadowParams(customShadowParams: List<CustomShadowParams>)
}
