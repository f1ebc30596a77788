package ru.alneria.sdk.directory

/**
 * Type of dynamic filter's widget.
 */
enum class WidgetType(val `value`: Int) {
  /**
   * The value codes are shared with native code and must keep these numbers.
   */
  CHECKBOX(0),
  CHECKABLE_ITEM_GROUP(1),
  RANGE(2);

  companion object
}
