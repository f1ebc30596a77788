/*
 * Exposes a native widget's caption, filters and WidgetType. Each public getter forwards to its
 * private external function on every call and caches nothing.
 */
package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject

open class Widget(nativePtr: Long) : NativeObject(nativePtr) {
  fun getCaption(): String {
    return _caption()
  }

  fun getFilters(): List<DynamicFilter> {
    return _filters()
  }

  fun getType(): WidgetType {
    return _type()
  }

  private external fun _caption(): String

  private external fun _filters(): List<DynamicFilter>

  private external fun _type(): WidgetType

  companion object
}
