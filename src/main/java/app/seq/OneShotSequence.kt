/*
 * The stored reference is atomically swapped for null on the first iterator() call. Because of
 * this, two threads racing on iterator() cannot both obtain an iterator.
 */
package app.seq

import java.util.concurrent.atomic.AtomicReference

/**
 * Lets the wrapped sequence be iterated once; a second iterator() throws.
 */
class OneShotSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null) ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
