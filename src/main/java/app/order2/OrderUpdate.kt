/*
 * Sealed parent for order updates; Progress is the one subtype defined here.
 */
package app.order2

sealed class OrderUpdate
