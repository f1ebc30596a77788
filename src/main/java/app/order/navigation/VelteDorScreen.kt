package app.order.navigation

import com.zennomex.presentation.main.mainfragment.veltedor.VelteDorArgs

/**
 * Navigation target wrapping VelteDorArgs.
 */
class VelteDorScreen(val args: VelteDorArgs) : NavigationScreen()
