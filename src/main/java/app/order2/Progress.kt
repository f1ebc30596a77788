/*
 * An order update that carries an old count and a new count.
 */
package app.order2

class Progress(val oldCount: Int, val newCount: Int) : OrderUpdate()
