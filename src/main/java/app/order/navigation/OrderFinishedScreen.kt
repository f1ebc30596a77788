/*
 * Navigation screen that carries the finished order's data as OrderFinishedData.
 */
package app.order.navigation

import com.zennomex.feature.rating.domain.entity.OrderFinishedData

class OrderFinishedScreen(val data: OrderFinishedData) : NavigationScreen()
