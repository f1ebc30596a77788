/*
 * An entry with no data; every use shares this one instance.
 */
package app.about2

object AboutItemEmpty : AboutItem()
