/*
 * States of a history list: idle, loading, loaded with items, or failed.
 */
package app.payment.state

import app.loyalty.history.HistoryItem

sealed class ListState {

    object Idle : ListState()

    object Loading : ListState()

    data class Data(val items: List<HistoryItem>) : ListState()

    object Failed : ListState()
}
