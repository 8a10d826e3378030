package unnamed

import android.graphics.Shader

/**
 * A brush that ignores the requested size and always returns the same Shader.
 */
class ShaderBrush(val shader: Shader) : ShaderBrushBase() {
    override fun createShader(size: Long): Shader {
        return shader
    }
}
