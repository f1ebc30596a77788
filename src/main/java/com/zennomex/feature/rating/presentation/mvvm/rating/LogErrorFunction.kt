/*
 * Function object that passes each Throwable to Logger2.e, usable as a (Throwable) -> Unit error
 * callback.
 */
package com.zennomex.feature.rating.presentation.mvvm.rating

import logging.Logger2

internal object LogErrorFunction : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        Logger2.e(p1)
    }
}
