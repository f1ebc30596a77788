/*
 * Snapshot of what the navigation drawer shows: app version, one visibility flag per optional menu
 * item or button, user avatar and name, unread message count and payment display state.
 */
package presentation.drawer

import com.zennomex.presentation.main.drawermenu.ImageViewerState

data class NavigationDrawerViewState(
	val appVersion: String,
	val isBusinessAccountMenuItemVisible: Boolean,
	val isBecomeDriverMenuItemVisible: Boolean,
	val isRidelyForBusinessMenuItemVisible: Boolean,
	val isDonationMenuItemVisible: Boolean,
	val isFamilyAccountMenuItemVisible: Boolean,
	val isLoyaltyProgramMenuItemVisible: Boolean,
	val isCarSubscriptionButtonVisible: Boolean,
	val userAvatar: ImageViewerState,
	val userName: String,
	val unreadMessagesCount: Int,
	val paymentData: PaymentViewState
)
