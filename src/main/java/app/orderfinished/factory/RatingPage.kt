/*
 * Lists the two rating pages, INFO and FEEDBACK.
 */
package app.orderfinished.factory

internal enum class RatingPage {
    INFO, FEEDBACK
}
