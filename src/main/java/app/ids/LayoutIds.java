/*
 * Holds two layout IDs set in the static block, so neither is a compile-time constant.
 */
package app.ids;

/**
 * Идентификаторы layout-ресурсов.
 */
public final class LayoutIds
{
  public static final int layout_discount_main_empty;

  public static final int layout_discount_main_processing;

  static {
    layout_discount_main_empty = 2131558660;
    layout_discount_main_processing = 2131558664;
  }
}
