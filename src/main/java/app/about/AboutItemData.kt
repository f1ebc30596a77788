/*
 * An about entry holding a title, a URL and a type flag that chooses between WEB_VIEW and
 * GOOGLE_PLAY.
 */
package app.about

data class AboutItemData(
  val title: String,
  val url: String,
  val type: AboutItemDataType,
) : AboutItem() {

  enum class AboutItemDataType {
    WEB_VIEW,
    GOOGLE_PLAY,
  }
}
