package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine and progression helpers shared by Kotlin and Java callers. launch takes
 * (scope, context, start, block, mask, marker) as written at the call sites: a null start means
 * CoroutineStart.DEFAULT; mask and marker are not used.
 */
object CoroutineHelper {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext, start: CoroutineStart?,
               block: suspend CoroutineScope.() -> Unit, mask: Int, marker: Any?): Job =
        scope.launch(context, start ?: CoroutineStart.DEFAULT, block)

    suspend fun <T> withDispatcher(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    /** Non-negative remainder: mod(-1, 4) is 3. */
    @JvmStatic
    fun mod(a: Int, b: Int): Int {
        val m = a % b
        return if (m >= 0) m else m + b
    }

    @JvmStatic
    fun mod(a: Long, b: Long): Long {
        val m = a % b
        return if (m >= 0) m else m + b
    }

    /** The last element reachable from start in whole steps: (1, 10, 4) gives 9. */
    @JvmStatic
    fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
        step > 0 -> if (start >= end) end else end - mod(mod(end, step) - mod(start, step), step)
        step < 0 -> if (start <= end) end else end + mod(mod(start, -step) - mod(end, -step), -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
