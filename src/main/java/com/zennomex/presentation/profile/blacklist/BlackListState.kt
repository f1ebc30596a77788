/*
 * Represents the black-list screen as loading, empty, or loaded with users and an enabled flag.
 */
package com.zennomex.presentation.profile.blacklist

import feature.blacklist.di.BlackListUser

sealed class BlackListState {
    object Loading : BlackListState()

    object Empty : BlackListState()

    /**
     * isEmpty is passed in separately; nothing here derives it from data.
     */
    data class Data(
        val isBlackListEnabled: Boolean,
        val data: List<BlackListUser>,
        val isEmpty: Boolean,
    ) :
        BlackListState()
}
