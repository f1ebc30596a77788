/*
 * Bundles the values the navigation drawer displays into one immutable snapshot: version text,
 * visibility flags, avatar, name, unread count and nested payment state.
 */
package drawerstate

import com.zennomex.presentation.main.drawermenu.DrawerAvatarAction

/**
 * As a data class it compares field by field, but paymentData compares by reference because
 * PaymentViewState is a plain class.
 */
data class NavigationDrawerViewState(
    val appVersion: String,
    val isBusinessAccountMenuItemVisible: Boolean,
    val isBecomeDriverMenuItemVisible: Boolean,
    val isZennomexForBusinessMenuItemVisible: Boolean,
    val isDonationMenuItemVisible: Boolean,
    val isFamilyAccountMenuItemVisible: Boolean,
    val isLoyaltyProgramMenuItemVisible: Boolean,
    val isCarSubscriptionButtonVisible: Boolean,
    val userAvatar: DrawerAvatarAction,
    val userName: String,
    val unreadMessagesCount: Int,
    val paymentData: PaymentViewState,
    val isLoyaltyProgramBannerVisible: Boolean
)
