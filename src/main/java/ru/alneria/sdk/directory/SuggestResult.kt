package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject

/**
 * Contains a result of the search: list of [ru.alneria.sdk.directory.Suggest].
 */
class SuggestResult(nativePtr: Long) : NativeObject(nativePtr) {
  /**
   * [ru.alneria.sdk.directory.Suggest] list.
   */
  fun getSuggests(): List<Suggest> {
    // Each call crosses into native code and builds a new Kotlin list; keep the result if it is
    // read more than once.
    return _suggests()
  }

  private external fun _suggests(): List<Suggest>

  companion object
}
