package app.drawables;

/**
 * Идентификаторы drawable-ресурсов.
 */
public final class DrawableIds
{
  /**
   * Values are fixed integers assigned in the static block below and must stay in step with the
   * resource table.
   */
  public static final int ico_colt_carsharing_primary;

  public static final int ico_colt_carsharing_secondary_inactive;

  public static final int ico_check_circle_green;

  static {
    // These numbers are resource identifiers and are used only as lookup keys.
    ico_colt_carsharing_primary = 2131231267;
    ico_colt_carsharing_secondary_inactive = 2131231325;
    ico_check_circle_green = 2131231357;
  }
}
