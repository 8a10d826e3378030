package unnamed

import androidx.compose.runtime.DisposableEffectResult

/**
 * A (Nothing?) -> Unit parameter accepts any callback with a nullable parameter, and null is the
 * only value it can pass.
 */
class UnbindUseCasesEffect(
    private val state: UseCaseState,
    private val onComplete1: (Nothing?) -> Unit,
    private val onComplete2: (Nothing?) -> Unit,
    private val onComplete3: (Nothing?) -> Unit,
) : DisposableEffectResult {

    // Clears the published values and unbinds the use cases still bound to the camera.
    override fun dispose() {
        state.disposed = true
        onComplete1(null)
        onComplete2(null)
        onComplete3(null)

        // If either the use cases or the provider is missing, nothing is unbound.
        val boundState = state.useCases ?: return
        val cameraProvider = state.cameraProvider ?: return

        cameraProvider.unbind(boundState.preview, boundState.capture)
    }
}
