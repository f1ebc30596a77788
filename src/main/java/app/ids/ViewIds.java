/*
 * Holds four view IDs set in the static block, so none can serve as a switch case label.
 */
package app.ids;

/**
 * Идентификаторы view-элементов.
 */
public final class ViewIds
{
  public static final int tv_title;

  public static final int tv_subtitle;

  public static final int btn_recover;

  public static final int iv_image;

  static {
    tv_title = 2131362468;
    tv_subtitle = 2131362796;
    btn_recover = 2131362797;
    iv_image = 2131362798;
  }
}
