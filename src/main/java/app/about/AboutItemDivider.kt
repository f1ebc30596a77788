/*
 * A stateless singleton about entry, so every divider use shares one instance.
 */
package app.about

object AboutItemDivider : AboutItem()
