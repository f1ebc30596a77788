/*
 * Builds a GestureDetector whose callbacks go to a SwipeGestureListener, which turns flings and
 * single taps into SwipeListener calls.
 */
package app.ui.util

import android.content.Context
import android.view.GestureDetector

class SwipeGestureDetector(
    context: Context,
    swipeGestureDetectorConfig: SwipeGestureDetectorConfig,
    swipeListener: SwipeListener,
) : GestureDetector(
    context,
    SwipeGestureListener(
        swipeGestureDetectorConfig,
        swipeListener,
    ),
)
