package app.reflect.model

import app.common.AdResult

/**
 * Represents a [SuspendableCallable] returning [AdResult].
 */
interface AdResultCallable<V> : SuspendableCallable<AdResult>
