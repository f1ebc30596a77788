package com.zennomex.presentation.main.map.presenter

import preparing.SolbeDorWithChanges

/**
 * Hands each preparing order update to the presenter unchanged.
 */
internal suspend fun attachViewSuspendLambda13(presenter: MainMapPresenterImpl, solbeDorData: SolbeDorWithChanges) { presenter.dispatchSolbeDor(solbeDorData) }
