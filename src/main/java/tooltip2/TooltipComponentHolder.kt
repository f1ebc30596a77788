/*
 * Holds the single app-wide TooltipComponent; it must be assigned before it is read, or reading it
 * throws.
 */
package tooltip2

object TooltipComponentHolder {

    @JvmStatic
    lateinit var tooltipComponent: TooltipComponent

}
