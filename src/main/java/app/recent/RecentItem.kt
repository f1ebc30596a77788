/*
 * Closed base type for the entries shown in recent lists.
 */
package app.recent

sealed class RecentItem
