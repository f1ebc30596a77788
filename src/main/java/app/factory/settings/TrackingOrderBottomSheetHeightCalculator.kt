/*
 * Contract for turning tracking sheet arguments into a pixel height, which may reject a screen
 * state with IllegalArgumentException.
 */
package app.factory.settings

interface TrackingOrderBottomSheetHeightCalculator {

    @Throws(IllegalArgumentException::class)
    fun calculate(args: TrackingOrderBottomSheetHeightArgs): Int

}
