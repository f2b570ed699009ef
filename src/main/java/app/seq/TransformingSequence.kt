/*
 * Lazily maps a Sequence. Each iterator() opens a fresh source iterator and applies transformer
 * only inside next(), so element count, exhaustion and exceptions follow the source.
 */
package app.seq

class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            private val iterator = sequence.iterator()
            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }
            override fun next(): R {
                return transformer(iterator.next())
            }
        }
    }
}
