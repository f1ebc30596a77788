/*
 * A GestureDetector that reports swipes and taps to a SwipeListener, using thresholds from the
 * config.
 */
package app.swipe

import android.content.Context
import android.view.GestureDetector

class SwipeGestureDetector(
        context: Context,
        swipeGestureDetectorConfig: SwipeGestureDetectorConfig,
        swipeListener: SwipeListener,
) : GestureDetector(context, SwipeGestureListener(swipeGestureDetectorConfig, swipeListener))
