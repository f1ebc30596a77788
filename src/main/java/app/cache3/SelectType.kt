/*
 * Choices a user can make on the update prompt, each with the string logged as select_type.
 */
package app.cache3

enum class SelectType(val analyticsValue: String) {
  UPDATE("update"),
  POSTPONE("postpone"),
  CLOSE("close"),
}
