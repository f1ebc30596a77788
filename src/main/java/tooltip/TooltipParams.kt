package tooltip

/**
 *  Parameters used to display tooltip
 */
data class TooltipParams(

   /**
    * Tooltip position relative to the target view. We use fixed-position here with possible [xOffset]  [yOffset]
    */
   val tooltipPosition: TooltipPosition,

   /**
    * Style to use for the animation, when the popup window is showed/dismissed. Set to 0 to
    * keep the default popup window animation
    */
   val animationStyle: Int = 0,

   /**
    * If true, then tooltip will be dismissed on any touch event outside the window.
    * Otherwise you should call [TooltipManager.dismiss] method manually to dismiss Tooltip
    */
   val isDismissOnTouchOutside: Boolean = true,

   /**
    * Tooltip offset from original position in horizontal direction. For example if you set [tooltipPosition] for
    * left side this offset can be used to gather tooltip and anchor or to show gap between them
    */
   val xOffset: Int = 0,

   /**
    * Tooltip offset from original position in vertical direction. For example if you set [tooltipPosition] for
    * top side this offset can be used to gather tooltip and anchor or to show gap between them
    */
   val yOffset: Int = 0,

   /**
    * How long this tooltip exists on screen. If you set it to null the [TooltipManager.dismiss] should be called
    * manually. To configure dismiss on touch event set [isDismissOnTouchOutside] param
    */
   val lifetimeMillis: Long? = null
)
