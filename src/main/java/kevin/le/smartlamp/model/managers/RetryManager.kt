package kevin.le.smartlamp.model.managers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Manages a repeatable retry task using coroutines.
 *
 * Executes a given [task] at a fixed [retryIntervalMillis] interval, up to [maxRetries] times.
 * After all retries are completed, the [onRetryExhausted] callback is invoked.
 *
 * Can be stopped manually by calling [cancel].
 *
 * @param task The task to execute repeatedly.
 * @param retryIntervalMillis Time in milliseconds between task executions.
 * @param maxRetries Maximum number of times to execute the task.
 */
class RetryManager(
    private val task: () -> Unit,
    private val retryIntervalMillis: Long,
    private val maxRetries: Int
) {
    private var scope: CoroutineScope? = null

    /**
     * Starts the retry process.
     *
     * @param onRetryExhausted Callback to run after all retries are exhausted.
     */
    fun start(onRetryExhausted: () -> Unit = {}) {
        // Each start cancels any earlier scope and creates a fresh one, so cancel reaches the
        // only running scope.
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        scope?.launch {
            // The task runs at once and then waits. With 3 retries at 1000 ms, the callback fires
            // after about 3000 ms. Zero or fewer retries fires it immediately.
            repeat(maxRetries) {
                task()
                delay(retryIntervalMillis)
            }
            // This is skipped if cancel runs first or the task throws.
            onRetryExhausted()
        }
    }

    /**
     * Cancels the retry scope and stops future retries.
     */
    fun cancel() {
        scope?.cancel()
    }
}
