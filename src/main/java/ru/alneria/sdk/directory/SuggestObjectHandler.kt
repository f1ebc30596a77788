package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject

/**
 * Object Handler
 */
class SuggestObjectHandler(nativePtr: Long) : NativeObject(nativePtr) {
  /**
   * Returns [ru.alneria.sdk.directory.DirectoryObject] associated with provided [ru.alneria.sdk.directory.Suggest].
   */
  fun getItem(): DirectoryObject {
    // Each call goes to native code; the result is not cached on the Kotlin side.
    return _item()
  }

  private external fun _item(): DirectoryObject

  companion object
}
