/*
 * Models the information screen as either content with items, a title and an optional button
 * title, or empty.
 */
package information

import app.informationscreen2.ContentItem

sealed class InformationScreenState {

    class Content(
        val items: List<ContentItem>,
        val title: String,
        val buttonTitle: String?
    ) : InformationScreenState()

    object Empty : InformationScreenState()
}
