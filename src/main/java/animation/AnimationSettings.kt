/*
 * Treats animations as enabled when the global animator duration scale, which defaults to 1 when
 * unset, is above zero.
 */
package animation

import android.content.Context
import android.provider.Settings

object AnimationSettings {
    fun isAnimationEnabled(context: Context): Boolean {
        return Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) > 0f
    }
}
