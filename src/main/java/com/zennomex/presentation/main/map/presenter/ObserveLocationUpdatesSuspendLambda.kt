/*
 * Passes only successful location results on to the presenter, and drops a failed Result without
 * logging it.
 */
package com.zennomex.presentation.main.map.presenter

import android.location.Location

private suspend fun observeLocationUpdates(presenter: MainMapPresenterImpl, locationResult: Result<Location>) {
    locationResult.getOrNull()?.let {
        presenter.handleLocationUpdate(location = it)
    }
}
