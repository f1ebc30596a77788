package utils

import android.content.Context
import android.graphics.Rect
import android.view.View

/** The window's top insets that the fastest-tariff screen lays its header out below. */
object DisplayUtils {

    /** The top of the part of the window that the decor view shows (below what covers it). */
    fun getDecorTopInset(decorView: View): Int = Rect().also(decorView::getWindowVisibleDisplayFrame).top

    /** The system's status bar height, 0 where the system names none. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
