/*
 * Kinds of content: none, image or timer.
 */
package progress

enum class ContentKind {
    NONE,
    IMAGE,
    TIMER
}
