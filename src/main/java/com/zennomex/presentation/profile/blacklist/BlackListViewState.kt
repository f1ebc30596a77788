/*
 * Three screen states: loaded drivers with the switch value and an empty flag, loading, or load
 * error.
 */
package com.zennomex.presentation.profile.blacklist

import driverlist.DriverItem

sealed class BlackListViewState {
    data class Data(
        val isBlackListEnabled: Boolean,
        val data: List<DriverItem>,
        val isEmpty: Boolean
    ) : BlackListViewState()

    object LoadingState : BlackListViewState()

    object ErrorState : BlackListViewState()
}
