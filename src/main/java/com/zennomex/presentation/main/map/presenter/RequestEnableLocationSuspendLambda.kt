/*
 * Checks the location settings, optionally after a one-second wait, then either hands the request
 * code to the presenter's permission handling or asks the permissions provider to resolve the
 * settings.
 */
package com.zennomex.presentation.main.map.presenter

import kotlinx.coroutines.delay
import timber.log.Timber
private suspend fun requestEnableLocation(presenter: MainMapPresenterImpl, withDelay: Boolean, requestCode: Int) {
    if (withDelay) {
        delay(1000L)
    }
    val result = presenter.locationInteractor.getLocationStatus()
    val status = result.status
    Timber.tag("MapPresenter").d("Location settings status: ${status.statusCode}")
    // 0: settings are satisfied, 1: the user has to resolve them first
    when (status.statusCode) {
        0 -> {
            presenter.handlePermissionResult(requestCode)
        }
        1 -> {
            presenter.permissionsProvider.resolveLocationSettings(status, requestCode)
        }
    }
}
