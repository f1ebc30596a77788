/*
 * Blends two packed ARGB ints for property animations; evaluate unboxes the Number arguments and
 * delegates to evaluateColor, which returns the packed result.
 */
package animation

import android.animation.TypeEvaluator
import kotlin.math.pow

/**
 * Evaluator of ARGB colors: the RGB channels are interpolated in gamma-decoded (linear) space
 * and encoded back afterwards, while alpha is interpolated linearly.
 */
object ArgbEvaluator : TypeEvaluator<Any> {
    fun evaluateColor(
        fraction: Float, startValue: Int,
        endValue: Int
    ): Int {
        // Each channel is shifted down, masked to 0..255 and scaled to 0..1, with alpha taken from
        // the top byte.
        val startA = (startValue shr 24 and 0xFF) / 255.0f
        val startR = (startValue shr 16 and 0xFF) / 255.0f
        val startG = (startValue shr 8 and 0xFF) / 255.0f
        val startB = (startValue and 0xFF) / 255.0f
        val endA = (endValue shr 24 and 0xFF) / 255.0f
        val endR = (endValue shr 16 and 0xFF) / 255.0f
        val endG = (endValue shr 8 and 0xFF) / 255.0f
        val endB = (endValue and 0xFF) / 255.0f
        // Raising to 2.2 decodes each color channel; for example, 0.5 becomes about 0.218.
        val startSrgbGammaR = startR.toDouble().pow(2.2).toFloat()
        val startSrgbGammaG = startG.toDouble().pow(2.2).toFloat()
        val startSrgbGammaB = startB.toDouble().pow(2.2).toFloat()
        val endSrgbGammaR = endR.toDouble().pow(2.2).toFloat()
        val endSrgbGammaG = endG.toDouble().pow(2.2).toFloat()
        val endSrgbGammaB = endB.toDouble().pow(2.2).toFloat()
        var srgbGammaR = startSrgbGammaR + fraction * (endSrgbGammaR - startSrgbGammaR)
        var srgbGammaG = startSrgbGammaG + fraction * (endSrgbGammaG - startSrgbGammaG)
        var srgbGammaB = startSrgbGammaB + fraction * (endSrgbGammaB - startSrgbGammaB)
        // The 0.4545 exponent is 1/2.2 and undoes the decode; at fraction 0.5 between black and
        // white, the linear midpoint 0.5 maps back to about 0.73, which is 186 after scaling.
        srgbGammaR = srgbGammaR.toDouble().pow(0.45454545454545453).toFloat() * 255.0f
        srgbGammaG = srgbGammaG.toDouble().pow(0.45454545454545453).toFloat() * 255.0f
        srgbGammaB =
            srgbGammaB.toDouble()
                .pow(0.45454545454545453).toFloat() * 255.0f
        // Alpha is interpolated without gamma, rounded and shifted into the top byte.
        val bitsA =
            Math.round((startA + (endA - startA) * fraction) * 255.0f) shl 24
        val bitsR = Math.round(srgbGammaR) shl 16
        val bitsG = Math.round(srgbGammaG) shl 8
        val bitsB = Math.round(srgbGammaB)
        return bitsA or bitsR or bitsG or bitsB
    }

    /**
     * Both arguments must be Numbers, otherwise the cast throws ClassCastException.
     */
    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        return evaluateColor(
            fraction, (startValue as Number).toInt(),
            (endValue as Number).toInt()
        )
    }
}
