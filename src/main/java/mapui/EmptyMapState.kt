/*
 * Singleton subtype of SealedMapBase that holds no data or behavior.
 */
package mapui

object EmptyMapState : SealedMapBase()
