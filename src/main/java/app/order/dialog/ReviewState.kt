/*
 * Order dialog state for a review prompt, exposing only a title.
 */
package app.order.dialog

class ReviewState protected constructor() : OrderDialogState() {
    val title: String
        get() = TODO()
}
