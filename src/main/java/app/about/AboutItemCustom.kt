/*
 * An about entry that pairs a title with one AboutItemCustomKind, and that enum holds a single
 * constant.
 */
package app.about

data class AboutItemCustom(
  val title: String,
  val what: AboutItemCustomKind
) : AboutItem() {

  enum class AboutItemCustomKind {
    ANALYTICS_SETTINGS
  }
}
