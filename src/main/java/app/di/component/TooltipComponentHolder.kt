/*
 * Holds one global ComponentApi; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package app.di.component

object TooltipComponentHolder {

    @JvmStatic
    lateinit var tooltipComponent: ComponentApi
}
