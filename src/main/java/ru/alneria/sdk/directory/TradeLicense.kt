/*
 * Immutable trade license record; every field, end date included, is a plain string.
 */
package ru.alneria.sdk.directory

data class TradeLicense(
  val type: String,
  val license: String,
  val legalForm: String,
  val endDate: String,
) {
  companion object
}
