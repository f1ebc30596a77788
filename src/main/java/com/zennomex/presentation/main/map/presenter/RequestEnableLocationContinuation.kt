/*
 * Reads the location settings status through the presenter's location interactor, logs its code,
 * and then either starts follow-me or has the permissions provider resolve the settings, passing
 * the same request code on in both cases.
 */
package com.zennomex.presentation.main.map.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.Logger2

internal class RequestEnableLocationContinuation(private val enableLocation: Boolean,
                                                 private val presenter: MainMapPresenterImpl,
                                                 private val requestCode: Int) {

    suspend fun run(coroutineScope: CoroutineScope) {
        // With enableLocation true this suspends for ONE_SEC, 1000 ms, before the status is read;
        // with false the status is read at once.
        if (enableLocation) delay(ONE_SEC)
        val availability = presenter.locationInteractor.getPlace()
        val status = availability.status
        Logger2.ErrorLogger.tag("MapPresenter").log("Location settings status: " + status.statusCode)
        // 0: the settings are satisfied, 1: the user has to resolve them first
        when (status.statusCode) {
            0 -> presenter.onFollowMeRequest(requestCode)
            1 -> presenter.permissionsProvider.resolveLocationSettings(status, requestCode)
            else -> {
            }
        }
    }

    companion object {
        private const val ONE_SEC = 1000L
    }
}
