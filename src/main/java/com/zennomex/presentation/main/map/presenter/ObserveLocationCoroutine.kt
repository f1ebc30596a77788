/*
 * Delivers successful location results to the presenter's onLocationUpdated.
 */
package com.zennomex.presentation.main.map.presenter

import android.location.Location

internal class ObserveLocationCoroutine(private val presenter: MainMapPresenterImpl) {
    suspend operator fun invoke(result: Result<Location>) {
        // A failed Result gives null here, so failures never reach the presenter.
        result.getOrNull()?.let {
            presenter.onLocationUpdated(it)
        }
    }
}
