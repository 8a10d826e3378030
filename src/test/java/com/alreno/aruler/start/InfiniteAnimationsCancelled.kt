package com.alreno.aruler.start

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import kotlin.coroutines.cancellation.CancellationException
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric's choreographer hands out the next frame at once, moving its clock on, so an animation that never
 * ends (a Compose progress spinner) keeps the main looper from ever going idle. As Compose's own test environment
 * does while its clock advances by itself, the windows' recomposers here cancel such animations; they stay drawn
 * at their first frame. Registered in META-INF/services.
 */
@OptIn(InternalComposeUiApi::class)
class InfiniteAnimationsCancelled : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(Policy) }
    }

    private object Policy : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R =
            throw CancellationException("infinite animations never let the main looper idle under Robolectric")
    }
}
