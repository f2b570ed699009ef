/*
 * Adapts this package's Sequence to Kotlin's Iterable by delegating every iterator() call to the
 * wrapped sequence.
 */
package app.seq

class SequenceIterable<out T>(
    private val sequence: Sequence<T>
) : Iterable<T> {
    override fun iterator(): Iterator<T> {
        return sequence.iterator()
    }
}
