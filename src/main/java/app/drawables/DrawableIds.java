/*
 * Holds six drawable IDs: three are copied from R.drawable at declaration, and three get literal
 * values in the static block.
 */
package app.drawables;

/**
 * Идентификаторы drawable-ресурсов.
 */
public final class DrawableIds
{
  public static final int ico_colt_carsharing_primary;

  public static final int ico_colt_carsharing_secondary_inactive;

  public static final int ico_check_circle_green;

  public static final int defaultToastIcon = com.zennomex.R.drawable.default_toast_icon;

  public static final int customNotificationIcon = com.zennomex.R.drawable.custom_notification_icon;

  public static final int appUpdateIcon = com.zennomex.R.drawable.app_update_icon;

  static {
    // Assigned here rather than at declaration, so these three aren't constant expressions and
    // can't be switch case labels.
    ico_colt_carsharing_primary = 2131231267;
    ico_colt_carsharing_secondary_inactive = 2131231325;
    ico_check_circle_green = 2131231357;
  }
}
