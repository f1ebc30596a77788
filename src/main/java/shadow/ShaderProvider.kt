/*
 * Single-method interface, so a lambda can build a shader for a size.
 */
package shadow

import android.graphics.Shader

fun interface ShaderProvider {
    fun createShader(width: Int, height: Int): Shader
}
