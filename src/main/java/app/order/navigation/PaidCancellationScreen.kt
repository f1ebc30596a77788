/*
 * A navigation target carrying the paid cancellation screen's arguments.
 */
package app.order.navigation

import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs

class PaidCancellationScreen(val args: PaidCancellationArgs) : NavigationScreen()
