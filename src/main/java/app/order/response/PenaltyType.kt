/*
 * CancellationType that holds a price, unlike the NoPenaltyType singleton.
 */
package app.order.response

class PenaltyType(val price: Int) : CancellationType()
