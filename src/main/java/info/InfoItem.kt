/*
 * Holds one label with an optional value, and infoValue may be null.
 */
package info

data class InfoItem(val infoLabel: String, val infoValue: String?)
