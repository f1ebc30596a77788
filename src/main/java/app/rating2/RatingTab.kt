/*
 * Lists the two rating tabs, info and feedback.
 */
package app.rating2

enum class RatingTab {
    INFO, FEEDBACK
}
