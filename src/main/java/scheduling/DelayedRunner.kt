/*
 * Runs block in the given scope after the delay. Cancelling the returned Job before then skips the
 * block.
 */
package scheduling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DelayedRunner {
    fun runDelayed(scope: CoroutineScope, delayMillis: Long, block: () -> Unit) = scope.launch {
        delay(delayMillis)
        block()
    }
}
