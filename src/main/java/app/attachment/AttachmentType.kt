/*
 * Lists the three kinds of attachment: image, file and location.
 */
package app.attachment

enum class AttachmentType {
    IMAGE,
    FILE,
    LOCATION
}
