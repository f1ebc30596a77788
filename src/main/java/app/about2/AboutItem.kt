/*
 * Sealed base for list entries such as AboutItemData and AboutItemEmpty, so `when` matches can be
 * exhaustive.
 */
package app.about2

sealed class AboutItem
