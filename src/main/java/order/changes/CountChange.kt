/*
 * Order change that holds an old and a new count; only newCount can be read.
 */
package order.changes

class CountChange(
    private val oldCount: Int,
    val newCount: Int
) : OrderChange()
