/*
 * A list entry that carries a title, a URL and an AboutItemType tag; data-class equality compares
 * all three fields.
 */
package app.about2

data class AboutItemData(
    val title: String,
    val url: String,
    val type: AboutItemType
) : AboutItem() {

    enum class AboutItemType {
        WEB_VIEW,
        GOOGLE_PLAY
    }
}
