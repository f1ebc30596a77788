/*
 * Coroutine body that, when run, hands the preparing order captured at construction to the
 * presenter's onPreparingOrder.
 */
package com.zennomex.presentation.main.map.presenter

import kotlinx.coroutines.CoroutineScope
import app.order.calculation2.PreparingOrderWithChanges

internal class AttachViewBranchCoroutine(private val presenter: MainMapPresenterImpl, private val it: PreparingOrderWithChanges) {
    suspend fun run(coroutineScope: CoroutineScope) {
        presenter.onPreparingOrder(it)
    }
}
