package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject

/**
 * The [SuggestQuery] is used to perform search requests.
 *
 * To initialize new instance, use [SuggestQueryBuilder].
 */
class SuggestQuery(nativePtr: Long) : NativeObject(nativePtr) {
  /**
   * Holds only a native handle; it has no Kotlin-side state of its own.
   */
  companion object
}
