/*
 * Suspending callable wrapper that passes each service status to the presenter's
 * onServiceStatusChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.regions.domain.entity.ServiceStatus

private class ServiceStatusChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: ServiceStatus) =
        receiver.onServiceStatusChanged(p1)
}
