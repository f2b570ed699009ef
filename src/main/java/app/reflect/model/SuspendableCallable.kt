package app.reflect.model

import app.common.Invokable

/**
 * Represents a Kotlin callable containing a marker indicating whether it's a suspendable function/property or not.
 */
interface SuspendableCallable<out R> : Callable<R>, Invokable<R> {
    /**
     * `true` if the callable has a `suspend` modifier.
     */
    override val isSuspend: Boolean
}
