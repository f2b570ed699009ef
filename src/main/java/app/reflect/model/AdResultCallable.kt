package app.reflect.model

/**
 * Represents a [SuspendableCallable] returning [Unit].
 */
interface AdResultCallable<V> : SuspendableCallable<Unit>
