/*
 * Suspending callable that forwards each service status it receives to the presenter's
 * onServiceStatusChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.regions.domain.entity.ServiceStatus

internal class ServiceStatusHandler(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(status: ServiceStatus) {
        receiver.onServiceStatusChanged(status)
    }
}
