package androidx.activity

import android.graphics.Color
import android.os.Build

// Default light and dark scrims of the navigation bar.
private val a: Int = Color.argb(0xe6, 0xFF, 0xFF, 0xFF)

/**
 * Alpha 0x80 is about 50% opacity; the light scrim's 0xe6 is about 90%.
 */
private val b: Int = Color.argb(0x80, 0x1b, 0x1b, 0x1b)

// When set, used instead of the implementation chosen by SDK level.
private var c: b0_2? = null

/**
 * Applies [statusBarStyle] and [navigationBarStyle] to this activity's window through the
 * [b0_2] implementation that suits the running SDK level.
 */
@Suppress("RestrictedApi")
public fun ComponentActivity.a(
    statusBarStyle: j0_2 = j0_2.a(
        Color.TRANSPARENT,
        Color.TRANSPARENT
    ),
    navigationBarStyle: j0_2 = j0_2.a(
        a,
        b
    )
) {
    val view = window.decorView
    // Each style checks darkness separately against the decor view's resources, so the two bars
    // can differ.
    val statusBarIsDark = statusBarStyle.b()(view.resources)
    val navigationBarIsDark = navigationBarStyle.b()(view.resources)
    // Choose the implementation for the running SDK level unless one is already set.
    val edgeToEdgeImpl = c
        ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            z_2()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            y_2()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            v_2()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            t_2()
        } else {
            s_2()
        }
    // The styles and their dark flags are applied first.
    edgeToEdgeImpl.b(
        statusBarStyle,
        navigationBarStyle,
        window,
        view,
        statusBarIsDark,
        navigationBarIsDark
    )
    // a(window) runs after b for every chosen implementation.
    edgeToEdgeImpl.a(window)
}
