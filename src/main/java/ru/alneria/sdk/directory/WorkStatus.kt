/*
 * Pairs whether something is open with a text description of that status.
 */
package ru.alneria.sdk.directory

data class WorkStatus(val isOpen: Boolean, val description: String) {
  companion object
}
