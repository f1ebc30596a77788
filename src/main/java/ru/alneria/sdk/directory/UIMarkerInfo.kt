package ru.alneria.sdk.directory

import ru.alneria.sdk.DgisObjectId

/**
 * Struct with marker's info
 *
 * @property objectId id of object
 * @property label text of label
 */
data class UIMarkerInfo(
  val objectId: DgisObjectId,
  val label: String?,
) {
  /**
   * label is nullable, so a marker may have no text while objectId is always present.
   */
  companion object
}
