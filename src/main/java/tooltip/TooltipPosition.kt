package tooltip

/**
 * Used to define tooltip position and offsets
 */
enum class TooltipPosition {
   /**
    * Each value selects how TooltipManager.show computes drop-down offsets.
    */
   LEFT,
   TOP,
   RIGHT,
   BOTTOM
}
