/*
 * ShapeDrawable calls resize with each new size, and every call builds a fresh gradient shader for
 * it.
 */
package shadow

import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

internal class GradientShaderFactory : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader {
        return GradientDrawables.createGradientShader(width, height)
    }
}
